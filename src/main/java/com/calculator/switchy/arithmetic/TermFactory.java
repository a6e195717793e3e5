/*
 * Builds terms from a category and a tag. It returns null for an unknown category or a malformed
 * "category:tag" string, where Term.process throws instead.
 */
package com.calculator.switchy.arithmetic;

public class TermFactory 
{
	 public static Term create(String termCatAndTag)
	 {
		 String pair[] = termCatAndTag.split(":");
			if(pair.length != 2) 
			{
				return null;
			}
			return create(pair[0], pair[1]);
	 }
	 
	 /**
	  * The tag is ignored for the expression category, so "(" yields a new empty Expression.
	  */
	 public static Term create(String termCat, String termTag)
	 {
		 Term retTerm = null;
		 if(termCat.equals(Term.CATEGORY_UNARY))
			 retTerm = new Unary(termTag);
		 else if(termCat.equals(Term.CATEGORY_BINARY))
			 retTerm = new Binary(termTag);
		 else if(termCat.equals(Term.CATEGORY_FIXED_NUMBER))
			 retTerm = new FixedNumber(termTag);
		 else if(termCat.equals(Term.CATEGORY_EXPRESSION))
			 retTerm = new Expression();
		 else
			 return null; 
        
		 return retTerm;
	 }
}
