/*
 * Runs the calculator screen: an expression field, a result line and two button groups. The
 * control and main groups are built from ButtonsManager through ButtonsWrapAdapter and can be
 * rearranged by dragging, using DragController and DeleteZone. Presses go through
 * CalculationListener to buttonClicked or controlClicked, which feed ArithmeticManager and then
 * call redrawResult to rebuild both texts. Calculator state is shared through static Constants
 * fields (open bracket, memory, view mode, orientation) and static button fields. One Handler
 * takes messages from this fragment, its timer tasks, the adapters, the delete zone and the drag
 * controller, applies view changes, then redraws the result.
 */
package com.calculator.switchy.activities.fragments;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calculator.switchy.R;
import com.calculator.switchy.activities.MainActivity;
import com.calculator.switchy.arithmetic.logic.ArithmeticManager;
import com.calculator.switchy.dragndrop.DeleteZone;
import com.calculator.switchy.dragndrop.DragController;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.ControlButtonDescriptor;
import com.calculator.switchy.model.RegularButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.SmartImageButton;
import com.calculator.switchy.views.adapters.ButtonsWrapAdapter;
import com.calculator.switchy.views.tools.AppPreferences;
import com.calculator.switchy.views.tools.Constants;
import com.calculator.switchy.views.tools.DeepDropTargetVisitor;
import com.calculator.switchy.views.tools.Utility;
import com.calculator.switchy.views.tools.ViewGroupIterator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides hosting the calculator, the fragment is itself the click listener for the help overlay
 * and for the defaults and undo buttons of the undo bar.
 */
public class CalcFragment extends Fragment implements android.view.View.OnClickListener {
	
	/**
	 * Message codes for the handler below. The handler is also given to the adapters, the delete
	 * zone and the drag controller, so these values are part of what they send and must stay
	 * distinct.
	 */
	public static final int MESSAGE_TYPE_HIDE_DELETE = 0;
	public static final int MESSAGE_TYPE_HIDE_COPYRESULT = 1;
	public static final int MESSAGE_TYPE_CHANGE_VIEW_MODE = 2;
	public static final int MESSAGE_TYPE_SHOW_UNDOBAR = 3;
	public static final int MESSAGE_TYPE_HIDE_UNDOBAR = 4;
	public static final int MESSAGE_TYPE_SHOW_M = 5;
	public static final int MESSAGE_TYPE_HIDE_M = 6;
	public static final int MESSAGE_TYPE_BLINK_FUNCTION = 7;
	public static final int MESSAGE_TYPE_BLINK_MULTIPLY = 8;
	
	private final static String LOG_TAG = CalcFragment.class.getSimpleName();
	/**
	 * Drives at most one blink sequence at a time. Null means no sequence is running, and every
	 * starter checks for null before creating a timer. The handler cancels and clears it after the
	 * fifth tick, and onDestroyView does the same.
	 */
	private Timer blinkTimer = null;
   	/**
   	 * Tick counter shared by both blink sequences. It is set to 0 before each start and raised by
   	 * the handler on every blink message.
   	 */
   	private int nBlinkNum = 0;
   	private AppPreferences prefs;
   	
   	/**
   	 * This list object is kept for the fragment's life and refilled in place on each rebuild,
   	 * while controlList is simply replaced by the list ButtonsManager returns.
   	 */
   	private ArrayList<ButtonDescriptor> buttonList = new ArrayList<ButtonDescriptor>();
   	private ArrayList<ButtonDescriptor> controlList = new ArrayList<ButtonDescriptor>();
    private ButtonsWrapAdapter buttonGroupAdapter;
    private ButtonsWrapAdapter controlGroupAdapter;
    
    /**
     * Both listeners are created once and handed to every adapter built in onViewCreated,
     * controlClicked and changeOrientation, so all buttons share them.
     */
    private CalculationListener listener = new CalculationListener();
    private CalcButtonLongClickListener listenerLong = new CalcButtonLongClickListener();
    
    protected ArithmeticManager arithmeticManager;
    
    protected ViewGroup viewDisplay;
    protected View viewDelete;
    protected View viewHelp;
    protected DeleteZone deleteZone;
    protected DragController dragController;
    protected ViewGroup controlLayout;
    protected ViewGroup buttonLayout;
    protected View viewUndoBar;
    protected Button btnUndo;
    protected Button btnDefaults;
    protected ImageView imgLandDivider;
    protected ImageView imgMemorySymbol;
    protected View screenLCD;
    protected TextView result;
    protected EditText screen;
    private Button copyResultButton;
    
    /**
     * Static buttons that this fragment reads but never assigns. They must be set before the
     * numbers toggle, a blink sequence or the smart bracket icon uses them. Only buttonOpenBracket
     * is checked for null.
     */
    public static SmartImageButton buttonNumbers;
    public static SmartImageButton buttonFunction;
    public static SmartImageButton buttonOpenBracket;
    public static SmartImageButton buttonMultiply;        
	
	@Override    
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The drag controller is a shared instance per activity. It gets this fragment's handler
	    // here, before any view exists; the handler field is already set by its initializer when
	    // the fragment is constructed.
	    dragController = DragController.getInstance( getActivity() );
	    dragController.setHandler( handler );
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {				
		View view = inflater.inflate( R.layout.f_calc, container, false );
		// Preferences decide whether the help overlay starts visible. The first button press or
		// tap on the overlay clears that flag for good.
		prefs = new AppPreferences(getActivity());
		
		imgLandDivider = (ImageView)view.findViewById( R.id.img_land_divider );
		viewHelp = view.findViewById( R.id.view_help );
		viewHelp.setOnClickListener( this );
		if ( prefs.isShowHelp() ) {
			viewHelp.setVisibility( View.VISIBLE );
		} else viewHelp.setVisibility( View.GONE );
		
		viewDelete = view.findViewById( R.id.view_delete );
		deleteZone = (DeleteZone)view.findViewById( R.id.delete_zone_view );
    	// The delete zone reports to the same handler, which hides viewDelete on
    	// MESSAGE_TYPE_HIDE_DELETE.
    	deleteZone.setup( dragController, handler );
		
		viewUndoBar = view.findViewById( R.id.view_undo_bar );
        btnDefaults = (Button)view.findViewById( R.id.button_defaults );
        btnDefaults.setOnClickListener( this );
        btnUndo = (Button)view.findViewById( R.id.button_undo );
        btnUndo.setOnClickListener( this );
        imgMemorySymbol = (ImageView)view.findViewById( R.id.text_memory_symbol );
        
        viewDisplay = (ViewGroup)view.findViewById( R.id.view_display );
        screenLCD = view.findViewById( R.id.lcd_screen );
        controlLayout = (ViewGroup)view.findViewById( R.id.controlLayout );
        buttonLayout = (ViewGroup)view.findViewById( R.id.gridLayout );		        		        		
		result = (TextView)view.findViewById( R.id.display );						
		screen = (EditText)view.findViewById( R.id.expression );
		// TYPE_NULL keeps the soft keyboard from opening, so the expression changes only through
		// redrawResult.
		screen.setInputType(InputType.TYPE_NULL);
        copyResultButton = (Button)view.findViewById( R.id.copy_result );
        
        // Tapping the result only reveals the copy button. It is hidden again after copying, or on
        // the next button press through MESSAGE_TYPE_HIDE_COPYRESULT.
        result.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if ( copyResultButton.getVisibility() == View.GONE ) {
					copyResultButton.setVisibility( View.VISIBLE );
				}
			}
		});
        
        copyResultButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				Context context = getActivity();
				// The displayed result is put on the system clipboard as a plain-text clip
				// labelled "copy result", then the button hides itself and a toast confirms the
				// copy.
				String strResult = (String)result.getText();
				
				ClipboardManager clipboard = (ClipboardManager) 
						context.getSystemService(Context.CLIPBOARD_SERVICE); 
				ClipData clip = ClipData.newPlainText("copy result", strResult);
				clipboard.setPrimaryClip(clip);
		   		copyResultButton.setVisibility( View.GONE );
		   		Toast.makeText( getActivity(), R.string.copied_result, Toast.LENGTH_SHORT ).show();
			}
		});
        
		return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Landscape selects the landscape layout: landscape screen backgrounds, visible divider,
        // landscape control weight. changeOrientation holds a near copy of both branches that
        // must be kept in step.
        if ( Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE ) {
        	// Landscape uses a fixed 72 dp display with MATCH_PARENT width. Portrait instead
        	// copies the existing layout params and changes only the height, to 110 dp.
        	LinearLayout.LayoutParams paramsDisplay = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, Utility.convertDpToPixel( 72, getActivity() ) );        	        	
        	viewDisplay.setPadding( Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 0, getActivity() ) );
        	viewDisplay.setLayoutParams( paramsDisplay ); 
        	result.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24 );
        	screenLCD.setBackgroundResource( R.drawable.bg_screen_landscape );
        	viewDelete.setBackgroundResource( R.drawable.bg_screen_landscape );
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( controlLayout.getLayoutParams() );
        	params.weight = Constants.CONTROL_GROUP_WEIGHT_FOR_LANDSCAPE;
        	controlLayout.setLayoutParams( params );
        	controlLayout.setPadding(Utility.convertDpToPixel(2, getActivity()), 0, 
        			Utility.convertDpToPixel(2, getActivity()), 0 );
        	buttonLayout.setBackgroundResource( android.R.color.transparent );
        	buttonLayout.setPadding( Utility.convertDpToPixel(2, getActivity()), 
        			Utility.convertDpToPixel(2, getActivity()), 
        			Utility.convertDpToPixel(4, getActivity()), 
        			Utility.convertDpToPixel(4, getActivity()) );        	
        	imgLandDivider.setVisibility( View.VISIBLE );
        } else {
        	LinearLayout.LayoutParams paramsDisplay = new LinearLayout.LayoutParams( viewDisplay.getLayoutParams() );
        	paramsDisplay.height = Utility.convertDpToPixel( 110, getActivity() );
        	viewDisplay.setLayoutParams( paramsDisplay );
        	viewDisplay.setPadding( Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 0, getActivity() ) );
        	result.setTextSize( TypedValue.COMPLEX_UNIT_SP, 34 );
        	screenLCD.setBackgroundResource( R.drawable.bg_screen );
        	viewDelete.setBackgroundResource( R.drawable.bg_screen );
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( controlLayout.getLayoutParams() );
        	params.weight = Constants.CONTROL_GROUP_WEIGHT_FOR_PORTRAIT;
        	controlLayout.setLayoutParams( params );
        	controlLayout.setPadding( Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ) );
        	buttonLayout.setBackgroundResource( R.drawable.bg_bottom );
        	buttonLayout.setPadding( Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ) );
        	imgLandDivider.setVisibility( View.GONE );
        }
        
        // The control group is built before the main grid. In each group the adapter places its
        // buttons into the layout, then DeepDropTargetVisitor walks the resulting views so they
        // are registered with the drag controller as drop targets.
        controlList = ButtonsManager.getInstance().getControlButtons();              
        controlGroupAdapter = new ButtonsWrapAdapter(getActivity(), controlList, listener, listenerLong, handler, true );
        controlGroupAdapter.apply( controlLayout );
        ViewGroupIterator.iterate( controlLayout, new DeepDropTargetVisitor( dragController ) );
        
        // Clearing first keeps a rebuild from appending a second copy of the main buttons to the
        // retained list.
        buttonList.clear();
        buttonList.addAll( ButtonsManager.getInstance().getMainButtons() );
        buttonGroupAdapter = new ButtonsWrapAdapter(getActivity(), buttonList, listener, listenerLong, handler, false );                    
        buttonGroupAdapter.apply( buttonLayout );
        ViewGroupIterator.iterate( buttonLayout, new DeepDropTargetVisitor( dragController ) );
        
        arithmeticManager = ArithmeticManager.getInstance(); 
        // Every new view starts from a reset calculation, with no bracket open.
        arithmeticManager.reinit();
        Constants.g_bOpenBracket = false;
    }	
	
	@Override
	public void onDestroyView() {
		// Cancelling stops the timer thread from posting further blink messages, whose handling
		// toggles buttons and redraws views after they are gone.
		if ( blinkTimer != null ) {
			blinkTimer.cancel();
   			blinkTimer = null;
		}
		super.onDestroyView();
	}
	   
    /**
     * Memory keys are handled here and return without redrawing. "mr" is instead rewritten into an
     * ordinary "num" action carrying the memory value and goes on to processAction. For example, a
     * stored 3 is sent as "3.0", since String.valueOf formats a double.
     */
    public void buttonClicked( RegularButtonDescriptor buttonDescriptor ) {
    	// A descriptor without an action or action type is ignored, with no redraw.
    	if ( buttonDescriptor.getAction() == null || buttonDescriptor.getActionType() == null ) return;
    	
    	String strAction = buttonDescriptor.getAction();
    	String strActionType = buttonDescriptor.getActionType();
    	
    	if ( strAction.equals( "mc" ) ) {
    		Constants.g_bMemory = false;
    		Constants.g_MemoryValue = 0;
    		handler.sendEmptyMessage( MESSAGE_TYPE_HIDE_M );
    		return;
    	} else if ( strAction.equals( "mr" ) ) {
    		// Recall is refused with a vibration when memory was never started or cleared by "mc",
    		// or when isMemoryCall finds the expression ending in something other than a digit or
    		// an operator.
    		if ( !Constants.g_bMemory || !isMemoryCall() ) {
    			Utility.doVibrate( getActivity() );
    			return;
    		}
    		// The reset after processAction below clears this flag again, so it is true only while
    		// processAction handles the recalled number.
    		Constants.g_bMemoryFixedNumber = true;
    		strActionType = "num";
    		strAction = String.valueOf( Constants.g_MemoryValue );    		
    	} else if ( strAction.equals( "m+" ) ) {
    		// The first "m+" or "m-" switches memory on from zero and shows the M symbol. With
    		// memory off and a result of "5", "m+" leaves 5 in memory.
    		if ( !Constants.g_bMemory ) {
    			Constants.g_bMemory = true;
        		Constants.g_MemoryValue = 0;
        		handler.sendEmptyMessage( MESSAGE_TYPE_SHOW_M );
    		}
    		
    		String strText = result.getText().toString();
	    	// redrawResult turns decimal commas into dots, so "3,5" reaches this point as "3.5". A
	    	// result that does not parse, such as "\u221e", vibrates and leaves memory unchanged.
	    	double dValue;
	    	try {
	    		dValue = Double.parseDouble( strText );
	    	} catch ( NumberFormatException e ) {
	    		Utility.doVibrate( getActivity() );
	    		return;
	    	}
	    	// Continuing the example, a later "m+" with result "2" raises memory from 5 to 7.
	    	Constants.g_MemoryValue += dValue;
	    	return;
    	} else if ( strAction.equals( "m-" ) ) {
    		if ( !Constants.g_bMemory ) {
    			Constants.g_bMemory = true;
        		Constants.g_MemoryValue = 0;
        		handler.sendEmptyMessage( MESSAGE_TYPE_SHOW_M );
    		}
    		
	    	String strText = result.getText().toString();
	    	double dValue;
	    	try {
	    		dValue = Double.parseDouble( strText );
	    	} catch ( NumberFormatException e ) {
	    		Utility.doVibrate( getActivity() );
	    		return;
	    	}
	    	// With memory at 7 and result "2", "m-" leaves 5. As with "m+", a result that does not
	    	// parse only vibrates.
	    	Constants.g_MemoryValue -= dValue;
	    	return;
    	}
    	
    	// Reached by every action except "mc", "m+" and "m-", including a recalled memory value.
    	arithmeticManager.processAction( strActionType, strAction );
    	Constants.g_bMemoryFixedNumber = false;
    	redrawResult();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void controlClicked( ControlButtonDescriptor buttonDescriptor ) throws InterruptedException {
    	String strResult;
    	
    	switch ( buttonDescriptor.getAction() ) {
    	case ControlButtonDescriptor.CONTROL_ACTION_EQUALS:
    		// restart the calculation from the displayed result, with no bracket open
    		arithmeticManager.reinit();
    		Constants.g_bOpenBracket = false;
    		// After the reset, the shown result is fed back as a single number, so the next input
    		// continues from it. For example, a result of "7" becomes the whole expression "7". An
    		// empty result leaves a fresh calculation.
    		strResult = (String)result.getText();
    		if ( strResult.length() > 0 ) {
    			arithmeticManager.processAction( "num", strResult );
    		}
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_AC:
    		arithmeticManager.reinit();
    		Constants.g_bOpenBracket = false;
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_BACK:
    		arithmeticManager.processBack();
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_FORWARD:
    		arithmeticManager.processForward();
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN:
    		// specifyBrackets looks at the text, and g_bOpenBracket tracks only one open level.
    		// For example, "2+" gives OPEN with the flag false, so "(" is added. "(2+3" gives
    		// CLOSE with the flag true, so ")" is added. "(2+" gives OPEN with the flag already
    		// true, so the else branch runs.
    		int nRet = specifyBrackets();
			if ( nRet == ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN && !Constants.g_bOpenBracket ) {
				arithmeticManager.processAction( "expression", "(" );
				Constants.g_bOpenBracket = true;
			}
			else if ( nRet == ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_CLOSE && Constants.g_bOpenBracket ) {
				arithmeticManager.processAction( "expression", ")" );
				Constants.g_bOpenBracket = false;
			}
			// no bracket fits here: vibrate and blink the multiply button
			else
			{
				Utility.doVibrate( getActivity() );
				// Restarting the counter means a press during a running blink extends it rather
				// than starting a second timer.
				nBlinkNum = 0;
	    		if ( blinkTimer == null ) {
	    			blinkTimer = new Timer();
		    		// The first tick fires at once, then one every 500 ms. The handler toggles the
		    		// multiply button on ticks 1 to 4, and on tick 5, at about 2000 ms, cancels
		    		// the timer and switches the button off.
		    		blinkTimer.scheduleAtFixedRate( new BlinkMultiButtonTimerTask(), 0, 500 );
	    		}
			}
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_CLOSE:
    		// Unlike the smart bracket, this appends ")" without checking the balance or touching
    		// g_bOpenBracket.
    		arithmeticManager.processAction( "expression", ")" );
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_SQRT:
    		strResult = screen.getText().toString();
	    	int nStrLen = strResult.length();
	    	// Sqrt and percent need a non-empty expression and vibrate otherwise. Sign below is
	    	// applied even to an empty expression.
	    	if ( nStrLen == 0 ) {
	    		Utility.doVibrate( getActivity() );
	    		break;
	    	}
    		arithmeticManager.processAction( "unary", buttonDescriptor.getButtonName() );
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_PERCENT:
    		strResult = screen.getText().toString();
	    	nStrLen = strResult.length();
	    	if ( nStrLen == 0 ) {
	    		Utility.doVibrate( getActivity() );
	    		break;
	    	}
    		arithmeticManager.processAction( "unary", buttonDescriptor.getButtonName() );
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_PLUSMINUS:
    		arithmeticManager.processAction( "unary", buttonDescriptor.getButtonName() );
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_MATH_SETTINGS:
    		// Settings open only when the host activity is MainActivity, and the result is still
    		// redrawn afterward.
    		if ( getActivity() instanceof MainActivity )
    			((MainActivity)getActivity()).showSettings();
    		break;
    	case ControlButtonDescriptor.CONTROL_ACTION_MATH_NUMBERS_FUNCTIONS:
    		// The numbers toggle flips on every press, including in VIEW_BOTH_MODE, which leaves
    		// before the grid is rebuilt. Only the regular and control modes swap with each other.
    		// Any other mode keeps its value but still rebuilds the grid.
    		buttonNumbers.setActivated( !buttonNumbers.isActivated() );
    		if ( Constants.g_nCalcViewMode == Constants.VIEW_BOTH_MODE ) break;
    		if ( Constants.g_nCalcViewMode == Constants.VIEW_REGULAR_MODE )
    			Constants.g_nCalcViewMode = Constants.VIEW_CONTROL_MODE;
    		else if ( Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE )
    			Constants.g_nCalcViewMode = Constants.VIEW_REGULAR_MODE;
			// Same rebuild steps as in onViewCreated, reading the main buttons from ButtonsManager
			// again after the mode change.
			buttonList.clear();
	        buttonList.addAll( ButtonsManager.getInstance().getMainButtons() );
			buttonGroupAdapter = new ButtonsWrapAdapter( getActivity(), buttonList, listener, listenerLong, handler, false );
	        buttonGroupAdapter.apply( buttonLayout );
	        ViewGroupIterator.iterate( buttonLayout, new DeepDropTargetVisitor( dragController ) );
			break;
    	default:
    		// An unknown action leaves without the redraw below.
    		return;
    	}
    	redrawResult();
    }
    
    /**
     * Buttons whose name starts with "empty" are not draggable. Starting a drag hides the undo bar
     * and shows the expression and the delete area. The delete area is hidden later by
     * MESSAGE_TYPE_HIDE_DELETE.
     */
    public void controlLongClicked( SmartImageButton smartButton ) {
    	if ( !smartButton.getButtonDescriptor().getButtonName().startsWith( "empty" ) ) {		    		
    		// The button is passed as both drag source and dragged view, with its tag as the drag
    		// info and a move action.
    		dragController.startDrag( smartButton, smartButton, smartButton.getTag(), DragController.DRAG_ACTION_MOVE );
    		viewUndoBar.setVisibility( View.GONE );
    		screen.setVisibility( View.VISIBLE );
    		viewDelete.setVisibility( View.VISIBLE );
    	}        	
    }
    
	/**
	 * A no-argument Handler works on the looper of the thread that builds the fragment. Timer
	 * tasks post here instead of touching views from the timer thread. Every message reaches
	 * redrawResult except the final tick of a blink, which returns early.
	 */
	private Handler handler = new Handler() {
    	   
	   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	   @Override
	   public void handleMessage( Message msg ) {         
	       switch ( msg.what ) {	       		
	       case MESSAGE_TYPE_HIDE_DELETE :
	    	   viewDelete.setVisibility( View.GONE );
		       break;
	       case MESSAGE_TYPE_HIDE_COPYRESULT :
	    	   copyResultButton.setVisibility( View.GONE );
	    	   viewUndoBar.setVisibility( View.GONE );
	    	   screen.setVisibility( View.VISIBLE );
		       break;
	       case MESSAGE_TYPE_CHANGE_VIEW_MODE :	    	   
	    	   try {
	    		   // The message object is the pressed SmartImageButton carrying a
	    		   // ControlButtonDescriptor. controlClicked redraws on its own, then the button's
	    		   // activated state is set to match the resulting mode, and the redraw after the
	    		   // switch runs again.
	    		   controlClicked( (ControlButtonDescriptor)((SmartImageButton)msg.obj).getButtonDescriptor() );
	    	   } catch (InterruptedException e) {
	    		   e.printStackTrace();
	    	   }	    	   
	    	   ((SmartImageButton)msg.obj).setActivated( Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE );
	    	   break;	    	   
	       case MESSAGE_TYPE_SHOW_UNDOBAR :
	    	   viewUndoBar.setVisibility( View.VISIBLE );
	    	   screen.setVisibility( View.INVISIBLE );
	    	   break;
	       case MESSAGE_TYPE_HIDE_UNDOBAR :
	    	   viewUndoBar.setVisibility( View.GONE );
	    	   screen.setVisibility( View.VISIBLE );
	    	   break;
	       case MESSAGE_TYPE_SHOW_M:
	    	   imgMemorySymbol.setVisibility( View.VISIBLE );
	    	   break;
	       case MESSAGE_TYPE_HIDE_M:
	    	   imgMemorySymbol.setVisibility( View.GONE );
	    	   break;
	       case MESSAGE_TYPE_BLINK_FUNCTION :
	    	    nBlinkNum++;
	    	    // Ticks 1 to 4 toggle the function button. The fifth stops the timer and leaves
	    	    // the button off, returning without a redraw.
	    	    if ( nBlinkNum > 4 ) {
	    	    	if ( blinkTimer != null ) {
		    			blinkTimer.cancel();
		    			blinkTimer = null;
	    	    	}	    	    		    	    	
	    	    	buttonFunction.setActivated( false );	    	    	
	    	    	return;	    	    	
	    	    } else buttonFunction.setActivated( !buttonFunction.isActivated() );	    	    	
	    	    break;
	       case MESSAGE_TYPE_BLINK_MULTIPLY :
	    	    nBlinkNum++;
	    	    // Same five-tick rule as the function blink, applied to the multiply button.
	    	    if ( nBlinkNum > 4 ) {
	    	    	if ( blinkTimer != null ) {
		    			blinkTimer.cancel();
		    			blinkTimer = null;
	    	    	}
	    	    	buttonMultiply.setActivated( false );	    	    	
	    	    	return;	    	    	
	    	    } else buttonMultiply.setActivated( !buttonMultiply.isActivated() );
	    	    break;
	       }
	       
	       redrawResult();
	   }
	};
	
	/**
	 * composeResult writes the expression into the cleared Editable of the screen and returns the
	 * result text. Commas become dots so the "m+" and "m-" parsing accepts it. For example, "3,5"
	 * is shown and parsed as "3.5".
	 */
	private void redrawResult() {
		Editable editable = screen.getEditableText();
		editable.clear();    	
		String strResult = arithmeticManager.composeResult( editable, getActivity() );
    	strResult = strResult.replace( ",", "." );
    	result.setText( strResult );
	}
	
	/**
	 * While help is showing, the first press only dismisses the overlay, starts the
	 * function-button blink and clears the help flag; the press itself is not processed. After
	 * that, presses are routed by descriptor type.
	 */
	private final class CalculationListener implements android.view.View.OnClickListener {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onClick(View v) {
			if ( prefs.isShowHelp() ) {
				viewHelp.setVisibility( View.GONE );
				nBlinkNum = 0;
	    		if ( blinkTimer == null ) {
	    			blinkTimer = new Timer();
		    		blinkTimer.scheduleAtFixedRate( new BlinkAddFunctionButtonTimerTask(), 0, 500 );
	    		}
				prefs.setIsShowHelp( false );
			} else { 
	    		// Sent rather than called, so the copy button and undo bar are hidden when the
	    		// handler runs, which also redraws again.
	    		handler.sendEmptyMessage( MESSAGE_TYPE_HIDE_COPYRESULT );
	            
	    		if ( !(v instanceof SmartImageButton) ) {
	                Log.w( LOG_TAG, "Sonething goes wrong - this listener should not be set to random button..." );
	            } else {
	            	ButtonDescriptor buttonDescriptor = ((SmartImageButton)v).getButtonDescriptor();
	            	
	            	if ( buttonDescriptor instanceof RegularButtonDescriptor ) {
	            		buttonClicked( (RegularButtonDescriptor)buttonDescriptor );
	            		
	            		// In portrait with the control view mode, every regular press is followed by
	            		// the "numbers" control, if the manager has one, and the numbers toggle
	            		// is switched off.
	            		if ( Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT &&
	            			 Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE ) {
	            			buttonDescriptor = ButtonsManager.getInstance().getButtonDescriptor( "numbers" );
	            			if ( buttonDescriptor != null ) {
	            				try {
									controlClicked( (ControlButtonDescriptor)buttonDescriptor );
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
		            			buttonNumbers.setActivated( false );
	            			}
	            		}	            		
	            	} else if ( buttonDescriptor instanceof ControlButtonDescriptor ){
	            		// The bracket state is saved before the press so the smart bracket icon
	            		// changes only when controlClicked actually flips it. For example, false
	            		// before and "(" added leads to the right-bracket icon.
	            		boolean bOpenBracket = Constants.g_bOpenBracket;
	            		try {
							controlClicked( (ControlButtonDescriptor)buttonDescriptor );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	            		if ( buttonOpenBracket != null && bOpenBracket != Constants.g_bOpenBracket ) {
	            			if ( Constants.g_bOpenBracket )
	            				buttonOpenBracket.setImageResource( R.drawable.ic_brackets_right_smart );
	            			else buttonOpenBracket.setImageResource( R.drawable.ic_brackets_left_smart );
	            		}	            		
	            		// The "numbers" button itself is excluded because it has just run, and a
	            		// second call would flip the mode straight back. For any other control,
	            		// calling "numbers" switches VIEW_CONTROL_MODE back to VIEW_REGULAR_MODE
	            		// and rebuilds the grid, so control mode lasts for one press.
	            		if ( !buttonDescriptor.getButtonName().equals( "numbers" ) &&
		            		 Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT &&
		            		 Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE ) {
	            			buttonDescriptor = ButtonsManager.getInstance().getButtonDescriptor( "numbers" );
	            			if ( buttonDescriptor != null ) {
	            				try {
	            					controlClicked( (ControlButtonDescriptor)buttonDescriptor );
	            				} catch (InterruptedException e) {
									e.printStackTrace();
	            				}
		            			buttonNumbers.setActivated( false );
	            			}
	            		}        		       
	            	}
	            }
			}            
        }
	}
	
	/**
	 * Long presses are ignored while the help overlay is shown. Returning false reports the long
	 * click as not consumed.
	 */
	private final class CalcButtonLongClickListener implements View.OnLongClickListener {
		
        @Override
        public boolean onLongClick( View v ) {
        	if ( !prefs.isShowHelp() ) {
        		if ( !(v instanceof SmartImageButton) ) {
        			Log.w( LOG_TAG, "Sonething goes wrong - this listener should not be set to random button..." );
        		} else {
        			controlLongClicked( (SmartImageButton)v );
        		}		
        	}        	
        	return false;
        }
	}
	
	/**
	 * This reapplies the layout for the current orientation and rebuilds both button groups from
	 * ButtonsManager. It matches onViewCreated except for zero top padding on the landscape grid
	 * and resetting g_nCalcViewMode to VIEW_REGULAR_MODE in the other branch.
	 */
	public void changeOrientation() {		
		if ( Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE ) {
        	LinearLayout.LayoutParams paramsDisplay = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, Utility.convertDpToPixel( 72, getActivity() ) );        	        	
        	viewDisplay.setPadding( Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 0, getActivity() ) );
        	viewDisplay.setLayoutParams( paramsDisplay ); 
        	result.setTextSize( TypedValue.COMPLEX_UNIT_SP, 24 );
        	screenLCD.setBackgroundResource( R.drawable.bg_screen_landscape );
        	viewDelete.setBackgroundResource( R.drawable.bg_screen_landscape );
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( controlLayout.getLayoutParams() );
        	params.weight = Constants.CONTROL_GROUP_WEIGHT_FOR_LANDSCAPE;
        	controlLayout.setLayoutParams( params );
        	controlLayout.setPadding(Utility.convertDpToPixel(2, getActivity()), 0, 
        			Utility.convertDpToPixel(2, getActivity()), 0 );
        	buttonLayout.setBackgroundResource( android.R.color.transparent );
        	buttonLayout.setPadding( Utility.convertDpToPixel(2, getActivity()), 
        			0, 
        			Utility.convertDpToPixel(2, getActivity()), 
        			Utility.convertDpToPixel(4, getActivity()) );
        	imgLandDivider.setVisibility( View.VISIBLE );
        } else {
        	LinearLayout.LayoutParams paramsDisplay = new LinearLayout.LayoutParams( viewDisplay.getLayoutParams() );
        	paramsDisplay.height = Utility.convertDpToPixel( 110, getActivity() );
        	viewDisplay.setLayoutParams( paramsDisplay );
        	viewDisplay.setPadding( Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 12, getActivity() ), 
        			Utility.convertDpToPixel( 0, getActivity() ) );
        	result.setTextSize( TypedValue.COMPLEX_UNIT_SP, 34 );
        	screenLCD.setBackgroundResource( R.drawable.bg_screen );
        	viewDelete.setBackgroundResource( R.drawable.bg_screen );
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( controlLayout.getLayoutParams() );
        	params.weight = Constants.CONTROL_GROUP_WEIGHT_FOR_PORTRAIT;
        	controlLayout.setLayoutParams( params );
        	controlLayout.setPadding( Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 4, getActivity() ) );
        	buttonLayout.setBackgroundResource( R.drawable.bg_bottom );
        	buttonLayout.setPadding( Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ), 
        			Utility.convertDpToPixel( 8, getActivity() ) );
        	imgLandDivider.setVisibility( View.GONE );
        	Constants.g_nCalcViewMode = Constants.VIEW_REGULAR_MODE;
        }
		
		// The control and main groups are rebuilt exactly as in onViewCreated, reading
		// ButtonsManager again. This is what makes a restored or undone layout appear.
		controlList = ButtonsManager.getInstance().getControlButtons();              
        controlGroupAdapter = new ButtonsWrapAdapter(getActivity(), controlList, listener, listenerLong, handler, true );
        controlGroupAdapter.apply( controlLayout );
        ViewGroupIterator.iterate( controlLayout, new DeepDropTargetVisitor( dragController ) );
        
        buttonList.clear();
        buttonList.addAll( ButtonsManager.getInstance().getMainButtons() );
        buttonGroupAdapter = new ButtonsWrapAdapter(getActivity(), buttonList, listener, listenerLong, handler, false );                    
        buttonGroupAdapter.apply( buttonLayout );
        ViewGroupIterator.iterate( buttonLayout, new DeepDropTargetVisitor( dragController ) );
        
        // Any undo bar left from a drag is closed and the expression shown again, as
        // MESSAGE_TYPE_HIDE_UNDOBAR does.
        viewUndoBar.setVisibility( View.GONE );
	   	screen.setVisibility( View.VISIBLE );
	   	
	   	// In landscape the numbers toggle is shown as on and cannot be pressed.
	   	if ( Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE ) {
			buttonNumbers.setActivated( true );	 
			buttonNumbers.setEnabled( false );
		}
	}
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
			case R.id.view_help:
				viewHelp.setVisibility( View.GONE );
				nBlinkNum = 0;
				if ( blinkTimer == null ) {
					blinkTimer = new Timer();
					blinkTimer.scheduleAtFixedRate( new BlinkAddFunctionButtonTimerTask(), 0, 500 );
				}
				prefs.setIsShowHelp( false );
				break;
			case R.id.button_defaults:
				viewUndoBar.setVisibility( View.GONE );
		   		screen.setVisibility( View.VISIBLE );
		   		
				ButtonsManager.getInstance().restoreDefaults();
			   	changeOrientation();
				break;
			case R.id.button_undo:
				viewUndoBar.setVisibility( View.GONE );
		   		screen.setVisibility( View.VISIBLE );
		   		
				ButtonsManager.getInstance().undoButtonState();
				changeOrientation();
				break;
		}
	}

	/**
	 * True for an empty expression, for one ending in + - * /, or for one whose last character
	 * Utility.isNumeric accepts. For example, "3+" is accepted by the operator check, so "mr" can
	 * append the stored value.
	 */
	private boolean isMemoryCall() {
		String strResult = screen.getText().toString();
    	int nStrLen = strResult.length();
    	if ( nStrLen == 0 ) return true;
    	
		String strLastChar = strResult.substring( nStrLen - 1 );
		if ( Utility.isNumeric( strLastChar ) || strLastChar.equals( "+" ) 
				|| strLastChar.equals( "-" ) || strLastChar.equals( "*" ) 
				|| strLastChar.equals( "/" ) ) return true; 
		
		return false;
	}
	
	// CONTROL_ACTION_BRACKETS_OPEN: an opening bracket may follow, CONTROL_ACTION_BRACKETS_CLOSE: a
	// closing bracket may follow, 0: neither
	private int specifyBrackets() {
		String strLastChar;
    	int nOpenBrackets;
    	int nCloseBrackets;
    	// The default, an opening bracket, covers an empty expression and one ending in an operator
    	// or "(". For example, "(2+3" gives 1 open against 0 closed, so a closing one, and "(2)"
    	// gives 0.
    	int nRet = ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN;
		
		String strResult = screen.getText().toString();
    	int nStrLen = strResult.length();
    	if ( nStrLen != 0 ) {
    		strLastChar = strResult.substring( nStrLen - 1 );    		
    		// A closing bracket is considered only after a number, "." or ")". The counts cover
    		// the whole expression, not just the last bracket.
    		if (  Utility.isNumeric( strLastChar ) || strLastChar.equals( "." ) 
       	     	|| strLastChar.equals( ")" ) ) {      		       	    
			    nOpenBrackets = Utility.countOccurrences( strResult, '(' );
			    nCloseBrackets = Utility.countOccurrences( strResult, ')' );
			    // Equal counts give 0, which makes controlClicked vibrate and blink the multiply
			    // button.
			    nRet = nCloseBrackets < nOpenBrackets ? ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_CLOSE : 0; 
			}
		}
		
		return nRet;
	}
    
    /**
     * Runs on the Timer thread and only posts a message, so the function button is toggled on the
     * handler's thread.
     */
    private class BlinkAddFunctionButtonTimerTask extends TimerTask {
	    public void run() {
	    	handler.sendEmptyMessage( MESSAGE_TYPE_BLINK_FUNCTION );
	    }
    }
      
    /**
     * Like the function task, this only posts a message; the handler toggles the multiply button
     * and counts the ticks.
     */
    private class BlinkMultiButtonTimerTask extends TimerTask {
	    public void run() {
	    	handler.sendEmptyMessage( MESSAGE_TYPE_BLINK_MULTIPLY );
	    }
    }
}
