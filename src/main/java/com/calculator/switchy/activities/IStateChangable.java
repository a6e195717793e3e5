package com.calculator.switchy.activities;

/**
 * Interface that indicates that type that implements it can change it state using integer
 */
public interface IStateChangable {

    /**
     * Set new state
     * @param newState new state
     */
    public void setState(int newState);

}
