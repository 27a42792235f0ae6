/*
 * Runs an RPN calculator for complex numbers as an Android activity. onCreate binds every key and
 * display view, registers this activity as the click listener for every key, groups the views by
 * rank in a TextViewStack for Headline, restores saved settings and draws once. Each press goes
 * through onClick. It commits any pending entry through InputFunctions, works on the X and Y
 * registers of the shared Stack, updates the stack-lift flag and LastX, and ends with
 * displayRegisters. The STO and RCL flags make the next key choose a memory slot. onPause commits
 * the entry and saves settings. Headline holds this activity's handler only between onStart and
 * onStop.
 */
package ixbedor.net.complexcalculator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class MainActivity extends Activity implements View.OnClickListener {

    /** Permission Stack and Handling ---------------------------------------------------------- */
    static final int myRequestCode=4711;
    /**
     * Filled by checkAppPermissions with {permission, explanation} pairs for permissions not yet
     * granted, in request order, so onRequestPermissionsResult can look up a denied entry by the
     * same index; stays null below API 23.
     */
    private PermStack permStack=null;

    /** Cross Thread Communication ---------------------------------------------------------- */
    private EreignisHandler ereignisHandler2 = new EreignisHandler();
    /**
     * Set true by EreignisHandler when Headline posts its message; static, so it keeps that value
     * for as long as the process lives.
     */
    private static boolean layoutReady =false;

    /**
     * Any menu item only forces a redraw of the registers before the framework's default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // no action bar menu available in this code


        displayRegisters();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true keeps the (empty) options menu enabled.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu (menu);

        // no action bar menu available in this code

        return true;
    }


    protected void onStart(){
        super.onStart();
        // Gives Headline this activity's handler so Headline can post messages back while the
        // activity is started.
        Headline.ereignisHandler2=ereignisHandler2;
    }

    protected void onStop(){
        super.onStop();
        // Cleared on stop so Headline no longer holds this activity's handler.
        Headline.ereignisHandler2=null;
    }

    protected void onResume(){  // Activity gets running / visible
        super.onResume();
    }

    protected void onPause(){   // Activity looses running / visible prioritys
        super.onPause();
        // The entry is committed before saving so that a half-typed number is written into X and
        // stored with the stack; reversing the two calls would lose it.
        input.finishInput(stack,0);
        doWriteSettings();
    }


    /** private tasks ---------------------------------------------------------------------- */
    private int getVersionCode() {
        // Falls back to 0 when the package lookup fails.
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    private String getVersionName() {
        // Falls back to "" when the package lookup fails; the result becomes part of the headline
        // text.
        String v = "";
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * True only after readSettings returned without an exception; doWriteSettings checks it so
     * that a failed read never leads to the stored settings being overwritten by the current
     * in-memory state.
     */
    private boolean readDataSuccess=false;
    private void doReadSettings(){
        try{
            String strForAbsolutePath=this.getFilesDir().getAbsolutePath();
            // Loads stack contents and input modes from the app's internal files directory into
            // the live stack and input objects.
            fhand.readSettings(strForAbsolutePath,stack,input);
            readDataSuccess=true;
        } catch (Exception e){
            readDataSuccess=false;
            e.printStackTrace();
        }
    }

    private void doWriteSettings(){
        try {
            if(readDataSuccess){
                String strForAbsolutePath=this.getFilesDir().getAbsolutePath();
                // Runs on every onPause, after the entry has been committed; any exception is only
                // logged.
                fhand.writeSettings(strForAbsolutePath,stack,input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Button display data ---------------------------------------------------------------------- */
    static final int memoNum=10;
    /**
     * Ten static slots addressed by the digit keys 0 to 9 after STO or RCL; each starts null until
     * something is stored.
     */
    public static Complex[] memory =new Complex[memoNum];
    /**
     * When true and the next key starts a new entry, onClick pushes a zero first so the typed
     * number lands in a fresh X and the previous result moves up to Y. Results set it; Enter,
     * Clear, Back and the X-part buttons clear it.
     */
    public static boolean stackLiftEnabled =false;
    private final Stack stack=new Stack();

    /** TextViews ------------------------------------------------------------>> */
    private TextView tMode;		    // mode text, stack size and entry state
    /**
     * Shows the angle, display and base mode strings, separated by spaces.
     */
    private TextView FseDr;		    // mode: Angle Disp Base

    private TextView label_Y,label_iY,label_X,label_iX;	// stack labels

    private TextView UlReal,UlImag;		// ul: signal complex part selection

    private TextView real_Y,imag_Y;		// display: linked stack Y
    /**
     * Collects every view with a rank (0 to 4) and is passed to Headline.waitForHeadline.
     */
    private TextViewStack tvstack;	    // Headline text view stack

    /** Buttons --------------------------------------------------------------> */
    private Button buttonRealX, buttonImagX;  // these two are buttons as well
    private Button button_Inv , button_RtoP;
    private Button button_Angle , button_Disp, button_Base;
    private Button button_Sin, button_Cos, button_Tan;
    private Button button_x2, button_Yhx, button_1x;
    private Button button_Sinh, button_Cosh, button_Tanh;
    private Button button_Ln, button_Log, button_e;
    private Button button_Fak, button_Pi, button_Exp;
    private Button button_Xy, button_Back, button_Drop;
    private Button button_7, button_8, button_9;
    private Button button_4, button_5, button_6;
    private Button button_1, button_2, button_3;
    private Button button_0, button_I, button_Point;
    private Button button_Chs, button_Clear;
    private Button button_Plus, button_Minus, button_Mult;
    private Button button_Div, button_Enter;
    private Button button_STO, button_RCL , button_LastX;

    /** Core Objects -----------------------------------------------------------> */
    private Display disp;
    /**
     * Holds the entry buffer, the angle, display and base modes, the 2nd (inverse) flag and the
     * selected complex part, which is 0 for real and nonzero for imaginary.
     */
    private InputFunctions input;

    /**
     * cNull is pushed on stack lift; cOne shifts the argument for gamma and is used in %CHG;
     * cHundred scales the percent functions.
     */
    final  Complex cNull=new Complex(0.0,0.0);
    final  Complex cOne=new Complex(1.0,0.0);
    final  Complex cHundred=new Complex(100.0,0.0);

    /**
     * Set by the STO and RCL keys; while either is set, the next press goes to the memory branch
     * of onClick instead of the normal key handling.
     */
    private boolean  next_STO=false;
    private boolean  next_RCL=false;
    /**
     * Text last returned by keyToString; displayRegisters shows it in the selected X part while an
     * entry is active.
     */
    private String inputString="";

    private FileHandler fhand;

    /**
     * Order matters: views must be bound before doReadSettings and displayRegisters use them. The
     * permission request is started first, and its answer arrives later through
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API 23 and later this may show the system dialog; once a permission is granted,
        // onRequestPermissionsResult reads the settings again and redraws.
        checkAppPermissions(this);

        input=new InputFunctions();
        fhand=new FileHandler();
        disp= new Display();
        tvstack=new TextViewStack();

        /** get all links to display TextViews ----------------------------------------------------->> */
        int rank=0;
        {
            // Rank 0 holds the mode lines; every view below is pushed into tvstack with the rank
            // given as the first argument.
            tMode =(TextView) findViewById(R.id.textMode);
            tvstack.push(rank,tMode);
            FseDr =(TextView) findViewById(R.id.textFseDr);
            tvstack.push(rank,FseDr);
        }

        // stack section
        rank=1;
        {
            // Stack labels get rank 1, while the Y value fields and underline bars get rank+1 (2),
            // the same rank as the X buttons.
            label_Y =(TextView) findViewById(R.id.textLabelY);
            tvstack.push(rank,label_Y);

            real_Y  =(TextView) findViewById(R.id.textRealY);
            tvstack.push(rank+1,real_Y);

            label_iY=(TextView) findViewById(R.id.textLabeliY);
            tvstack.push(rank,label_iY);

            imag_Y  =(TextView) findViewById(R.id.textImagY);
            tvstack.push(rank+1,imag_Y);

            label_X =(TextView) findViewById(R.id.textLabelX);
            tvstack.push(rank,label_X);

            label_iX=(TextView) findViewById(R.id.textLabeliX);
            tvstack.push(rank,label_iX);

            // These two bars are coloured by displayRegisters to show which complex part of X is
            // being edited.
            UlReal  =(TextView) findViewById(R.id.underlineReal) ;
            tvstack.push(rank+1,UlReal);

            UlImag  =(TextView) findViewById(R.id.underlineImag) ;
            tvstack.push(rank+1,UlImag);

        }

        rank=2;
        {
            // The two parts of X are buttons: tapping one commits the entry with part argument 0
            // or 1 (see onClick).
            buttonRealX=(Button)findViewById(R.id.textRealX);
            buttonRealX.setOnClickListener(this);
            tvstack.push(rank,buttonRealX);

            buttonImagX=(Button)findViewById(R.id.textImagX);
            buttonImagX.setOnClickListener(this);
            tvstack.push(rank,buttonImagX);
        }

        rank=3;
        {
            // Rank 3 holds the function keys. Keys are told apart in onClick by comparing the View
            // reference, so each field must hold the exact view bound here.
            button_Inv=(Button)findViewById(R.id.buttonInv);
            button_Inv.setOnClickListener(this);
            tvstack.push(rank,button_Inv);

            button_RtoP=(Button)findViewById(R.id.buttonRtoP);
            button_RtoP.setOnClickListener(this);
            tvstack.push(rank,button_RtoP);


            button_Angle=(Button)findViewById(R.id.buttonAngle);
            button_Angle.setOnClickListener(this);
            tvstack.push(rank,button_Angle);

            button_Disp=(Button)findViewById(R.id.buttonDisp);
            button_Disp.setOnClickListener(this);
            tvstack.push(rank,button_Disp);

            button_Base=(Button)findViewById(R.id.buttonBase);
            button_Base.setOnClickListener(this);
            tvstack.push(rank,button_Base);



            button_Sin=(Button)findViewById(R.id.buttonSin);
            button_Sin.setOnClickListener(this);
            tvstack.push(rank,button_Sin);

            button_Cos=(Button)findViewById(R.id.buttonCos);
            button_Cos.setOnClickListener(this);
            tvstack.push(rank,button_Cos);

            button_Tan=(Button)findViewById(R.id.buttonTan);
            button_Tan.setOnClickListener(this);
            tvstack.push(rank,button_Tan);

            button_x2=(Button)findViewById(R.id.buttonX2);
            button_x2.setOnClickListener(this);
            tvstack.push(rank,button_x2);

            button_Yhx=(Button)findViewById(R.id.buttonYhx);
            button_Yhx.setOnClickListener(this);
            tvstack.push(rank,button_Yhx);


            button_Sinh=(Button)findViewById(R.id.buttonSinh);
            button_Sinh.setOnClickListener(this);
            tvstack.push(rank,button_Sinh);

            button_Cosh=(Button)findViewById(R.id.buttonCosh);
            button_Cosh.setOnClickListener(this);
            tvstack.push(rank,button_Cosh);

            button_Tanh=(Button)findViewById(R.id.buttonTanh);
            button_Tanh.setOnClickListener(this);
            tvstack.push(rank,button_Tanh);


            button_Ln=(Button)findViewById(R.id.buttonLn);
            button_Ln.setOnClickListener(this);
            tvstack.push(rank,button_Ln);

            button_Log=(Button)findViewById(R.id.buttonLog);
            button_Log.setOnClickListener(this);
            tvstack.push(rank,button_Log);

            button_Fak=(Button)findViewById(R.id.buttonFak);
            button_Fak.setOnClickListener(this);
            tvstack.push(rank,button_Fak);

            button_1x=(Button)findViewById(R.id.button1x);
            button_1x.setOnClickListener(this);
            tvstack.push(rank,button_1x);

            button_e=(Button)findViewById(R.id.buttonE);
            button_e.setOnClickListener(this);
            tvstack.push(rank,button_e);

            button_Pi=(Button)findViewById(R.id.buttonPi);
            button_Pi.setOnClickListener(this);
            tvstack.push(rank,button_Pi);


            button_LastX=(Button)findViewById(R.id.buttonLastX);
            button_LastX.setOnClickListener(this);
            tvstack.push(rank,button_LastX);

            button_STO=(Button)findViewById(R.id.buttonSTO);
            button_STO.setOnClickListener(this);
            tvstack.push(rank,button_STO);

            button_RCL=(Button)findViewById(R.id.buttonRCL);
            button_RCL.setOnClickListener(this);
            tvstack.push(rank,button_RCL);

            button_Xy=(Button)findViewById(R.id.buttonXy);
            button_Xy.setOnClickListener(this);
            tvstack.push(rank,button_Xy);

            button_Drop=(Button)findViewById(R.id.buttonDrop);
            button_Drop.setOnClickListener(this);
            tvstack.push(rank,button_Drop);

            button_I=(Button)findViewById(R.id.buttonI);
            button_I.setOnClickListener(this);
            tvstack.push(rank,button_I);
        }


        rank=4;
        {
            // Rank 4 holds the digit, sign, point, clear, enter, arithmetic, exponent and
            // backspace keys.
            button_0=(Button)findViewById(R.id.button0);
            button_0.setOnClickListener(this);
            tvstack.push(rank,button_0);

            button_1=(Button)findViewById(R.id.button1);
            button_1.setOnClickListener(this);
            tvstack.push(rank,button_1);

            button_2=(Button)findViewById(R.id.button2);
            button_2.setOnClickListener(this);
            tvstack.push(rank,button_2);

            button_3=(Button)findViewById(R.id.button3);
            button_3.setOnClickListener(this);
            tvstack.push(rank,button_3);

            button_4=(Button)findViewById(R.id.button4);
            button_4.setOnClickListener(this);
            tvstack.push(rank,button_4);

            button_5=(Button)findViewById(R.id.button5);
            button_5.setOnClickListener(this);
            tvstack.push(rank,button_5);

            button_6=(Button)findViewById(R.id.button6);
            button_6.setOnClickListener(this);
            tvstack.push(rank,button_6);

            button_7=(Button)findViewById(R.id.button7);
            button_7.setOnClickListener(this);
            tvstack.push(rank,button_7);

            button_8=(Button)findViewById(R.id.button8);
            button_8.setOnClickListener(this);
            tvstack.push(rank,button_8);

            button_9=(Button)findViewById(R.id.button9);
            button_9.setOnClickListener(this);
            tvstack.push(rank,button_9);


            button_Chs=(Button)findViewById(R.id.buttonChs);
            button_Chs.setOnClickListener(this);
            tvstack.push(rank,button_Chs);

            button_Point=(Button)findViewById(R.id.buttonPoint);
            button_Point.setOnClickListener(this);
            tvstack.push(rank,button_Point);

            button_Clear=(Button)findViewById(R.id.buttonClear);
            button_Clear.setOnClickListener(this);
            tvstack.push(rank,button_Clear);

            button_Enter=(Button)findViewById(R.id.buttonEnter);
            button_Enter.setOnClickListener(this);
            tvstack.push(rank,button_Enter);

            button_Plus=(Button)findViewById(R.id.buttonPlus);
            button_Plus.setOnClickListener(this);
            tvstack.push(rank,button_Plus);

            button_Minus=(Button)findViewById(R.id.buttonMinus);
            button_Minus.setOnClickListener(this);
            tvstack.push(rank,button_Minus);

            button_Mult=(Button)findViewById(R.id.buttonMult);
            button_Mult.setOnClickListener(this);
            tvstack.push(rank,button_Mult);

            button_Div=(Button)findViewById(R.id.buttonDiv);
            button_Div.setOnClickListener(this);
            tvstack.push(rank,button_Div);

            button_Exp=(Button)findViewById(R.id.buttonExp);
            button_Exp.setOnClickListener(this);
            tvstack.push(rank,button_Exp);

            button_Back=(Button)findViewById(R.id.buttonBack);
            button_Back.setOnClickListener(this);
            tvstack.push(rank,button_Back);
        }


        /** read data before displayRegisters ----------------------------------------------------->> */
        doReadSettings();
        // Runs after the read so the first draw shows the restored stack and modes.
        displayRegisters();


        /** Headline in lower second block ----------------------------------------------------->> */
        Headline headline=new Headline();
        TextView textView=(TextView)findViewById(R.id.headline);
        // Builds the headline text as app name + " Lite " + version name and hands Headline the
        // view stack and this activity.
        headline.waitForHeadline(textView,this.getString(R.string.app_name)+" Lite "+getVersionName(),getResources(),tvstack,this);


        /** Admob ----------------------------------------------------->> */
        MobileAds.initialize(this, this.getString(R.string.app_id));
        // The ad is loaded only for the LITE build type; otherwise the view is removed from its
        // parent layout so it takes no space.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        if(Constants.type==Constants.Type.LITE){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            ViewManager viewManager=(ViewManager)mAdView.getParent();
            viewManager.removeView(mAdView);
        }


        /** create html File ----------------------------------------------------->> */
        try {
            // Rewritten on every create; a failure is only logged and does not stop startup.
            createHtmlFile(FileHandler.ReadMeFilename);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Writes a fixed HTML page to the path from fhand.getPathName in the files directory,
     * replacing any existing file (append is false); I/O exceptions go to the caller.
     */
    public void createHtmlFile(String fileName) throws Exception{
        File file=fhand.getPathName(fileName,getFilesDir().getAbsolutePath());

        BufferedWriter output=new BufferedWriter(new FileWriter(file,false));
        output.write("<html>\n");
        output.write("<!-- Copyright (C) 2016 / Jane Doe -->\n");
        output.write("<head>\n");
        output.write("<title>Jane Doe: Documentation Complex Calculator</title>\n");
        output.write("<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=utf-8\">\n");
        output.write("</head>\n");
        output.write("<body bgcolor=white>\n");
        output.write("Complex Calculator App by Jane Doe <br>\n");
        output.write("For more information, please click on: <br>\n");
        output.write("<a href=\"http://www.calc-author.example/android/complexcalculator\">http://www.calc-author.example/android/complexcalculator</a>\n");
        output.write("</body>\n");
        output.write("</html>\n");

        output.close();
    }

    /**
     * Each press runs three phases. First, the X-part buttons are handled. Next comes either the
     * pending STO/RCL branch or the normal key dispatch. Last, the stack-lift push and a full
     * redraw. The dispatch uses independent if tests, so only the block whose key equals v acts.
     */
    public void onClick(View v) {
        /** *buttons ----------------------------------------------------->> */
        if(v==buttonRealX) {
            // Tapping the real part commits the entry with part argument 0 and disables lift, so
            // the next digits edit this X instead of pushing a new level.
            input.finishInput(stack,0);

            stackLiftEnabled =false;
        }
        // Same as the real-part button, but with part argument 1.
        if(v==buttonImagX) {
            input.finishInput(stack,1);

            stackLiftEnabled =false;
        }

        /** special rcl and sto control ----------------------------------------------------->> */
        if(next_STO || next_RCL){
            // The press after STO or RCL commits any entry and maps a digit key to its slot index.
            // Any other key leaves numKey at -1, which only cancels the pending STO or RCL. The
            // Inv reset in the normal branch does not run here.
            input.finishInput(stack,0);
            int numKey=-1;

            if(v==button_0) numKey=0;
            if(v==button_1) numKey=1;
            if(v==button_2) numKey=2;
            if(v==button_3) numKey=3;
            if(v==button_4) numKey=4;
            if(v==button_5) numKey=5;
            if(v==button_6) numKey=6;
            if(v==button_7) numKey=7;
            if(v==button_8) numKey=8;
            if(v==button_9) numKey=9;

            if(next_STO){
                next_STO=false;
                if(numKey!=-1){
                    // Stores the current X object itself in the slot.
                    memory[numKey]=stack.getXReg();
                }
            }

            if(next_RCL){
                next_RCL=false;
                if(numKey!=-1){
                    Complex tmpComp=memory[numKey];
                    // If the stack already has data, the recalled value is pushed as a new level;
                    // on an empty stack it is put into X with replace.
                    if(stack.hasData()){      // with stack lift or not ---
                        stack.push(tmpComp);  // with stack lift
                    } else {
                        stack.replace(tmpComp); // without stack lift
                    }
                }
            }

            // The next number typed after STO or RCL starts a new stack level.
            stackLiftEnabled =true;

        } else {
            /** no STO / RCL section ------------------------------------------------------>> */

            /** number section ------------------------------------------------------>> */
            if(v==button_0) inputString=input.keyToString(stack,'0');
            // Each digit goes into the entry buffer; keyToString returns the text to show for it.
            if(v==button_1) inputString=input.keyToString(stack,'1');
            if(v==button_2) inputString=input.keyToString(stack,'2');
            if(v==button_3) inputString=input.keyToString(stack,'3');
            if(v==button_4) inputString=input.keyToString(stack,'4');
            if(v==button_5) inputString=input.keyToString(stack,'5');
            if(v==button_6) inputString=input.keyToString(stack,'6');
            if(v==button_8) inputString=input.keyToString(stack,'8');
            if(v==button_7) inputString=input.keyToString(stack,'7');
            if(v==button_9) inputString=input.keyToString(stack,'9');

            // During an entry, the '-' goes to the entry buffer. Otherwise the whole X is
            // multiplied by -1.0, e.g. 3+4i becomes -3-4i, and lift is enabled so the next entry
            // pushes.
            if(v==button_Chs) {
                if(input.getInputActive()){
                    inputString=input.keyToString(stack,'-');
                } else {
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);

                    // negative
                    Complex tmpComp=stack.getXReg().times(-1.0);

                    stack.replace(tmpComp);
                }
            }

            if(v==button_Point) inputString=input.keyToString(stack,'.');
            if(v==button_Clear) {
                // Clears through the entry buffer; lift is disabled so the next digits overwrite X
                // rather than pushing.
                inputString=input.keyToString(stack,'c');
                stackLiftEnabled =false;
            }

            // new column
            if(v==button_Enter) {
                // Duplicates X. Lift is disabled, so no zero is pushed for the next number, and
                // the entry takes the place of the copy. For example, 2 Enter leaves [2, 2];
                // typing 3 and + then gives 5.
                stackLiftEnabled =false;
                input.finishInput(stack,0);

                Complex tmpComp=stack.getXReg();
                stack.push(tmpComp);
            }

            if(v==button_Plus){
                // Binary pattern shared by + − × ÷. Commit the entry, save X as LastX, compute
                // from Y and X, pop X, then replace the old Y (now X) with the result. Example:
                // Y=1+2i, X=3−i gives 4+i, one level shorter. With no Y, only LastX changes.
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpXComp=stack.getXReg();
                stack.setLastX(tmpXComp);

                Complex tmpYComp=stack.getYReg();
                if(tmpYComp!=null){
                    Complex tmpComp=tmpYComp.plus(tmpXComp);
                    stack.pop();
                    stack.replace(tmpComp);
                }
            }

            if(v==button_Minus){
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpXComp=stack.getXReg();
                stack.setLastX(tmpXComp);
                Complex tmpYComp=stack.getYReg();
                if(tmpYComp!=null){
                    // The order is Y−X: Y=5, X=2 gives 3.
                    Complex tmpComp=tmpYComp.minus(tmpXComp);
                    stack.pop();
                    stack.replace(tmpComp);
                }
            }

            if(v==button_Mult){
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpXComp=stack.getXReg();
                stack.setLastX(tmpXComp);
                Complex tmpYComp=stack.getYReg();
                if(tmpYComp!=null){
                    Complex tmpComp=tmpYComp.times(tmpXComp);
                    stack.pop();
                    stack.replace(tmpComp);
                }
            }

            if(v==button_Div){
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpXComp=stack.getXReg();
                stack.setLastX(tmpXComp);
                Complex tmpYComp=stack.getYReg();
                if(tmpYComp!=null){
                    // The order is Y÷X: Y=6, X=3 gives 2.
                    Complex tmpComp=tmpYComp.divides(tmpXComp);
                    stack.pop();
                    stack.replace(tmpComp);
                }
            }

            // Adds the exponent marker to the entry buffer.
            if(v==button_Exp) inputString=input.keyToString(stack,'e');
            if(v==button_Back) {
                // During an entry this deletes the last character; otherwise it clears X as the
                // Clear key does. Either way, lift is disabled.
                if(input.getInputActive()){
                    inputString=input.keyToString(stack,'b');
                } else {
                    inputString=input.keyToString(stack,'c');
                }
                stackLiftEnabled =false;
            }


            /** complex control ------------------------------------------------------>> */
            if(v==button_RtoP) {
                // Converts X between rectangular and polar form; the 2nd flag picks the direction
                // (R→P normally, P→R when inverse).
                stackLiftEnabled =true;
                input.finishInput(stack,0);

                Complex tmpComp=stack.getXReg();
                stack.setLastX(tmpComp);
                if(!input.get_invers()){
                    tmpComp=tmpComp.Rect2Polar();
                } else {
                    tmpComp=tmpComp.Polar2Rect();
                }
                stack.replace(tmpComp);
            }
            if(v==button_Angle) {
                // The Angle, Disp and Base keys commit the pending entry before stepping their
                // mode, so the entry is finished under the old mode.
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                input.step_mode_angle();
            }
            if(v==button_Disp){
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                input.step_mode_display();
            }
            if(v==button_Base) {
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                input.step_mode_base();
            }

            /** trigonometric / hyperbolic area ------------------------------------------------>> */
            if(input.get_mode_base_char()=='h'){ // hex
                // In hex mode the sin, cos and tan keys type the digits D, E and F, matching the
                // labels set by setKeyboardHex.
                if(v==button_Sin) inputString=input.keyToString(stack,'D');
                if(v==button_Cos) inputString=input.keyToString(stack,'E');
                if(v==button_Tan) inputString=input.keyToString(stack,'F');

            } else {

                // Unary pattern shared by the trig, hyperbolic, square, log and similar keys.
                // Commit, save X as LastX, apply the function (or its inverse when 2nd is set),
                // and replace X. The stack depth stays the same.
                if(v==button_Sin){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);

                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.sin();
                    } else {
                        tmpComp=tmpComp.asin();
                    }
                    stack.replace(tmpComp);
                }
                if(v==button_Cos){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.cos();
                    } else {
                        tmpComp=tmpComp.acos();
                    }
                    stack.replace(tmpComp);
                }
                if(v==button_Tan){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);

                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.tan();
                    } else {
                        tmpComp=tmpComp.atan();
                    }
                    stack.replace(tmpComp);
                }
            }

            /** x2 and yhx area ------------------------------------------------>> */
            if(v==button_x2){
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpComp=stack.getXReg();
                stack.setLastX(tmpComp);
                if(!input.get_invers()){
                    tmpComp=tmpComp.square();
                } else {
                    tmpComp=tmpComp.sqrt();
                }
                stack.replace(tmpComp);
            }
            if(v==button_Yhx){
                // Power key. It needs a Y, and unlike the other binary keys it saves Y, not X, as
                // LastX.
                stackLiftEnabled =true;
                input.finishInput(stack,0);

                Complex tmpYComp=stack.getYReg();
                if(tmpYComp!=null){
                    stack.setLastX(tmpYComp);
                    Complex tmpXComp=stack.getXReg();
                    Complex tmpComp=null;
                    if(!input.get_invers()){
                        // Normal mode computes Y to the power X.
                        tmpComp=tmpYComp.pow(tmpXComp);
                    } else {
                        // Inverse mode takes the X-th root of Y. For an odd integer X, the sign of
                        // Y is taken out, the root of the resulting value is taken, and the sign
                        // is put back. So Y=−8, X=3 gives −2 instead of the principal root of
                        // about 1+1.732i. Any other X uses pow(1/X) directly.
                        if(tmpXComp.isInteger()&& tmpXComp.isOdd()){ // ungerade ganze Wurzeln
                            double sign=tmpYComp.isPositive()?1.0:-1.0;
                            tmpComp=tmpYComp.times(sign).pow(tmpXComp.reciprocal()).times(sign); // times sign
                        } else {
                            tmpComp=tmpYComp.pow(tmpXComp.reciprocal());
                        }
                    }
                    // Both operands are used up: X is popped and the result replaces Y.
                    stack.pop();
                    stack.replace(tmpComp);
                }
            }


            /** hyperbolic area hex / or oct------------------------------------------------------>> */
            if(input.get_mode_base_char()=='h'){ // hex
                // In hex mode the hyperbolic keys type the digits A, B and C.
                if(v==button_Sinh) inputString=input.keyToString(stack,'A');
                if(v==button_Cosh) inputString=input.keyToString(stack,'B');
                if(v==button_Tanh) inputString=input.keyToString(stack,'C');
            } else {
                // Same unary pattern as the trig keys, with asinh, acosh and atanh as the
                // inverses.
                if(v==button_Sinh){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.sinh();
                    } else {
                        tmpComp=tmpComp.asinh();
                    }
                    stack.replace(tmpComp);
                }
                if(v==button_Cosh){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.cosh();
                    } else {
                        tmpComp=tmpComp.acosh();
                    }
                    stack.replace(tmpComp);
                }
                if(v==button_Tanh){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    if(!input.get_invers()){
                        tmpComp=tmpComp.tanh();
                    } else {
                        tmpComp=tmpComp.atanh();
                    }
                    stack.replace(tmpComp);
                }
            }

            /** ln, log area ------------------------------------------------------>> */
            if(v==button_Ln){
                // ln, or e to the power x when inverse.
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpComp=stack.getXReg();
                stack.setLastX(tmpComp);
                if(!input.get_invers()){
                    tmpComp=tmpComp.ln();
                } else {
                    tmpComp=tmpComp.exp();
                }
                stack.replace(tmpComp);
            }
            if(v==button_Log){
                // Base-10 log, or 10 to the power x when inverse.
                stackLiftEnabled =true;
                input.finishInput(stack,0);
                Complex tmpComp=stack.getXReg();
                stack.setLastX(tmpComp);
                if(!input.get_invers()){
                    tmpComp=tmpComp.log10();
                } else {
                    tmpComp=tmpComp.exp10();
                }
                stack.replace(tmpComp);
            }

            /** Remaining Section ------------------------------------------------------>> */
            if(input.get_mode_base_char()=='h' ||
                    input.get_mode_base_char()=='o' ){ // hex or oct
                // In hex or octal mode these four keys become AND, OR and XOR, which combine Y
                // with X in the binary pattern, and NOT, which acts on X alone.
                if(v==button_Fak) {
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    Complex tmpYComp=stack.getYReg();
                    if(tmpYComp!=null){
                        tmpComp=tmpYComp.AND(tmpComp);
                        stack.pop();
                        stack.replace(tmpComp);
                    }
                }
                if(v==button_1x) {
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    Complex tmpYComp=stack.getYReg();
                    if(tmpYComp!=null){
                        tmpComp=tmpYComp.OR(tmpComp);
                        stack.pop();
                        stack.replace(tmpComp);
                    }
                }
                if(v==button_e) {
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    Complex tmpYComp=stack.getYReg();
                    if(tmpYComp!=null){
                        tmpComp=tmpYComp.XOR(tmpComp);
                        stack.pop();
                        stack.replace(tmpComp);
                    }
                }
                if(v==button_Pi) {
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpComp=stack.getXReg();
                    stack.setLastX(tmpComp);
                    tmpComp=tmpComp.NOT();
                    stack.replace(tmpComp);
                }
            } else {
                if(v==button_Fak) {
                    // Normal mode: values that pass isPositiveInteger get an exact factorial. Any
                    // other value uses gamma(x+1), since Γ(n+1)=n!; for example, 0.5 gives Γ(1.5)
                    // ≈ 0.886.
                    if(!input.get_invers()){
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        if(tmpComp.isPositiveInteger()) {
                            int intVal=(int) tmpComp.re();
                            tmpComp=new Complex(Complex.factorial(intVal),0.0);
                        } else {
                            tmpComp=tmpComp.plus(cOne);
                            tmpComp=tmpComp.gamma();
                        }
                        stack.replace(tmpComp);
                    } else {
                        // Inverse mode is percent: X·Y/100 replaces X and Y is kept, so Y=200,
                        // X=15 gives 30 with 200 still in Y.
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        Complex tmpYComp=stack.getYReg();
                        if(tmpYComp!=null) {
                            tmpComp=tmpComp.times(tmpYComp);
                            tmpComp=tmpComp.divides(cHundred);
                            stack.replace(tmpComp);
                        }
                    }
                }
                if(v==button_1x) {
                    if(!input.get_invers()){
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        // 1/x replaces X.
                        tmpComp=tmpComp.reciprocal();
                        stack.replace(tmpComp);
                    } else {
                        // Inverse mode is %CHG: (X/Y − 1)·100 replaces X and Y is kept, so Y=50,
                        // X=60 gives 20.
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        Complex tmpYComp=stack.getYReg();
                        if(tmpYComp!=null) {
                            tmpComp=tmpComp.divides(tmpYComp).minus(cOne).times(cHundred);
                            stack.replace(tmpComp);
                        }
                    }
                }
                if(v==button_e) {
                    if(!input.get_invers()){
                        // Normal mode enters e through enterConstant; inverse mode (labelled INT)
                        // replaces X with fINT of X.
                        enterConstant(Math.E);
                    } else {
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        tmpComp=tmpComp.fINT();
                        stack.replace(tmpComp);
                    }
                }
                if(v==button_Pi) {
                    if(!input.get_invers()) {
                        // Normal mode enters π through enterConstant; inverse mode (labelled FRAC)
                        // replaces X with gFRAC of X.
                        enterConstant(Math.PI);
                    } else {
                        stackLiftEnabled =true;
                        input.finishInput(stack,0);
                        Complex tmpComp=stack.getXReg();
                        stack.setLastX(tmpComp);
                        tmpComp=tmpComp.gFRAC();
                        stack.replace(tmpComp);
                    }
                }
            }

            if(v==button_LastX){
                // Pushes the value saved by the last function key as a new level.
                stackLiftEnabled =true;
                input.finishInput(stack,0);

                Complex tmpComp=stack.getLastX();
                stack.push(tmpComp);
            }
            // These keys only set a flag; the next press is handled in the STO/RCL branch, and
            // tMode shows the pending state through get_enter_text.
            if(v==button_STO) next_STO=true;
            if(v==button_RCL) next_RCL=true;

            if(v==button_Xy) {
                // Swap: pop X, put the old X where Y was, then push the old Y, so [Y, X] becomes
                // [X, Y]. Nothing happens if there is no Y.
                if(!input.get_invers()){
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpXComp=stack.getXReg();
                    Complex tmpYComp=stack.getYReg();
                    if(tmpYComp!=null){
                        stack.pop();
                        stack.replace(tmpXComp);
                        stack.push(tmpYComp);
                    }
                } else {
                    // Inverse mode is mod: Y modulo X replaces both operands, with X saved as
                    // LastX.
                    stackLiftEnabled =true;
                    input.finishInput(stack,0);
                    Complex tmpXComp=stack.getXReg();
                    stack.setLastX(tmpXComp);
                    Complex tmpYComp=stack.getYReg();
                    if(tmpYComp!=null){
                        tmpXComp=tmpYComp.modulo(tmpXComp);
                        stack.pop();
                        stack.replace(tmpXComp);
                    }
                }
            }

            // new column
            if(v==button_Drop) {
                // Pops one level, or clears the whole stack when inverse (labelled CStck). Lift
                // stays enabled only while data remains, so an entry after clearing does not push
                // onto an empty stack.
                input.finishInput(stack,0);
                if(!input.get_invers()){
                    stack.pop();
                } else {
                    stack.clear();
                }
                stackLiftEnabled =stack.hasData();
            }

            if(v==button_I) {
                // Commits with part argument 2, which differs from the 0 and 1 used by the X-part
                // buttons; lift is disabled.
                input.finishInput(stack,2);
                stackLiftEnabled =false;
            }

            // Inv toggles the 2nd flag, and any other key in this branch resets it after acting.
            // So 2nd applies to exactly one key: 2nd sin gives asin, and the next sin is plain sin
            // again.
            if(v==button_Inv) {
                input.toggle_invers();
            } else {
                input.reset_invers();
            }

        } // end else (STO or RCL)


        // Stack lift: if the last operation left lift enabled and this key began a new entry, a
        // zero is pushed so the entry fills a new X. After 3 Enter 4 + the display shows 7; typing
        // 2 then pushes, leaving 7 in Y.
        if (stackLiftEnabled && input.getNewInputActive()) {
            stack.push(cNull);
            stackLiftEnabled = false;
        }

        // Clears the new-entry marker so the lift push happens only on the first key of an entry.
        input.resetNewInputActive();
        displayRegisters();


    }

    private void enterConstant(double d){
        // If an entry is in progress, lift is enabled so the committed number is kept and the
        // constant goes one level above it.
        if(input.getInputActive()) {
            stackLiftEnabled =true;
        }
        input.finishInput(stack,-1);
        Complex tmpComp=stack.getXReg();
        Complex tmpD=null;
        // The constant goes into the selected complex part and keeps X's other part. With the real
        // part selected and X=1+2i, the result is e+2i, pushed when lift is enabled and replacing
        // X otherwise.
        if(input.getComplexPart()==0){
            tmpD=new Complex(d,tmpComp.im());
        } else {
            tmpD=new Complex(tmpComp.re(),d);
        }
        if(stackLiftEnabled){
            stack.push(tmpD);
        } else {
            stack.replace(tmpD); // without stack lift
        }
        // The next entry after a constant starts a new level.
        stackLiftEnabled =true;
    }

    /** display routines ---------------------------------------------------------------------- */

    public void displayRegisters(){
        // Redraws everything from the stack and input state. It is called after each key, at
        // startup, after a permission grant and when the Headline message arrives. The mode line
        // combines mode text, stack size and the entry text for the STO/RCL pending state.
        tMode.setText(input.get_mode_text()+" Stack "+stack.getSize()+" "+input.get_enter_text(next_STO ||next_RCL));

        FseDr.setText(input.get_mode_angle_string()+" "+input.get_mode_display_string()+" "+input.get_mode_base_string());

        setSpecialCharacters();

        // Keyboard precedence is hex, then octal, then inverse, then normal. The 2nd labels appear
        // only outside hex and octal, where the Inv key stays clickable.
        if(input.get_mode_base_char()=='h'){ // hex
            setKeyboardHex();
        } else {
            if(input.get_mode_base_char()=='o'){ // octal
                setKeyboardOct();
            } else {
                if(input.get_invers()){
                    setKeyboardInvers();
                } else {
                    setKeyboardNormal();
                }
            }
        }


        // ul: signal complex part selection
        if(input.getComplexPart()==0){
            // The first colour marks the complex part that is being edited, and the second colour
            // marks the other part.
            UlReal.setBackgroundColor(0xFFFFC000);
            UlImag.setBackgroundColor(0xFFCCFFFF);
        } else {
            UlReal.setBackgroundColor(0xFFCCFFFF);
            UlImag.setBackgroundColor(0xFFFFC000);
        }

        char base_mode=input.get_mode_base_char();
        char display_mode  =input.get_mode_display_char();
        int digits  =input.get_significant();
        String tmpDisp;
        Complex tmpComp;

        // display linked stack Y
        tmpComp=stack.getYReg();
        // A missing Y (null) is shown as "--" in both parts.
        if(tmpComp!=null){
            tmpDisp=disp.generate(tmpComp.re(),base_mode,display_mode,digits);
            real_Y.setText(tmpDisp); // real part

            tmpDisp=disp.generate(tmpComp.im(),base_mode,display_mode,digits);
            imag_Y.setText(tmpDisp); // imaginary part
        } else {
            real_Y.setText("--"); // ylabel for stack level 2
            imag_Y.setText("--"); // ylabel for stack level 2
        }

        // display linked stack  X
        tmpComp=stack.getXReg();
        // A missing X is shown the same way.
        if(tmpComp!=null) {
            tmpDisp=disp.generate(tmpComp.re(),base_mode,display_mode,digits);
            buttonRealX.setText(tmpDisp); // real part

            tmpDisp=disp.generate(tmpComp.im(),base_mode,display_mode,digits);
            buttonImagX.setText(tmpDisp); // imaginary part
        } else {
            buttonRealX.setText("--");
            buttonImagX.setText("--");
        }

        // While an entry is active, the raw typed text replaces the formatted value of the
        // selected part, so the user sees exactly what was keyed.
        if(input.getInputActive()){
            if(input.getComplexPart()==0){
                buttonRealX.setText(inputString);
            } else {
                buttonImagX.setText(inputString);
            }
        }
    }

    private Spanned getHtml(String s){
        // Turns HTML entities and sup tags into styled text for key labels.
        return Html.fromHtml(s);
    }

    private void setSpecialCharacters() {
        // Sets the labels that need HTML entities; the keyboard methods called next may set some
        // of them again.
        button_Drop.setText(getHtml("&darr;pop"));
        button_Back.setText(getHtml("&larr;"));
        button_Mult.setText(getHtml("&#215;"));
        button_Div.setText(getHtml("&#247;"));
        button_Chs.setText(getHtml("&plusmn;"));
    }

    private void setKeyboardNormal() {
        // The Inv key gets the inverse style (type 1) and the Angle and Disp keys get the mode
        // style (type 2); every other key gets the plain style.
        setKey(button_Inv ,getHtml("2nd"),1);
        setKey(button_RtoP,getHtml("R&rarr;P"),0);

        setKey(button_Angle,getHtml("Angle"),2);
        setKey(button_Disp,getHtml("Disp"),2);

        // trigonometric / hyperbolic area
        setKey(button_Sin,getHtml("sin"),0);
        setKey(button_Cos,getHtml("cos"),0);
        setKey(button_Tan,getHtml("tan"),0);

        setKey(button_x2,getHtml("x&sup2;"),0);
        setKey(button_Yhx,getHtml("y<sup>x</sup>"),0);

        setKey(button_Sinh,getHtml("sinh"),0);
        setKey(button_Cosh,getHtml("cosh"),0);
        setKey(button_Tanh,getHtml("tanh"),0);


        setKey(button_Ln,getHtml("ln"),0);
        setKey(button_Log,getHtml("log"),0);
        setKey(button_Fak,getHtml("x!"),0);
        setKey(button_1x,getHtml("1/x"),0);
        setKey(button_e,getHtml("e"),0);
        setKey(button_Pi,getHtml("&Pi;"),0);
        setKey(button_Xy,getHtml("x&#8644;y"),0);
        setKey(button_Drop,getHtml("&darr;pop"),0);

        setKey(button_8,getHtml("8"),0);
        setKey(button_9,getHtml("9"),0);

        setKey(button_Point,getHtml("."),0);
        setKey(button_Exp,getHtml("Exp"),0);
    }

    private void setKeyboardInvers() {
        // The labels match the inverse branches in onClick: Fak is %, 1x is %CHG, e is INT, Pi is
        // FRAC, Xy is mod and Drop is CStck.
        setKey(button_Inv ,getHtml("2nd"),1);
        setKey(button_RtoP,getHtml("P&rarr;R"),0);

        setKey(button_Angle,getHtml("Angle"),2);
        setKey(button_Disp,getHtml("Disp"),2);

        // trigonometric / hyperbolic area
        setKey(button_Sin,getHtml("asin"),0);
        setKey(button_Cos,getHtml("acos"),0);
        setKey(button_Tan,getHtml("atan"),0);

        setKey(button_x2,getHtml("&radic;x"),0);
        setKey(button_Yhx,getHtml("<sup>x</sup>&radic;y"),0);

        setKey(button_Sinh,getHtml("asinh"),0);
        setKey(button_Cosh,getHtml("acosh"),0);
        setKey(button_Tanh,getHtml("atanh"),0);


        setKey(button_Ln,getHtml("e<sup>x</sup>"),0);
        setKey(button_Log,getHtml("10<sup>x</sup>"),0);
        setKey(button_Fak,getHtml("%"),0);
        setKey(button_1x,getHtml("%CHG"),0);
        setKey(button_e,getHtml("INT"),0);
        setKey(button_Pi,getHtml("FRAC"),0);
        setKey(button_Xy,getHtml("mod"),0);
        setKey(button_Drop,getHtml("CStck"),0);

        setKey(button_8,getHtml("8"),0);
        setKey(button_9,getHtml("9"),0);

        setKey(button_Point,getHtml("."),0);
        setKey(button_Exp,getHtml("Exp"),0);
    }


    private void setKeyboardHex() {
        // In hex, keys with no meaning get an empty label and type -1, which makes them
        // unclickable, Inv included. The 2nd flag therefore cannot be toggled in hex, and keys 8
        // and 9 stay active.
        setKey(button_Inv,getHtml(""),-1);
        setKey(button_RtoP,getHtml(""),-1);

        setKey(button_Angle,getHtml(""),-1);
        setKey(button_Disp,getHtml(""),-1);

        // trigonometric / hyperbolic area
        setKey(button_Sin,getHtml("D"),0);
        setKey(button_Cos,getHtml("E"),0);
        setKey(button_Tan,getHtml("F"),0);

        setKey(button_x2,getHtml(""),-1);
        setKey(button_Yhx,getHtml(""),-1);

        setKey(button_Sinh,getHtml("A"),0);
        setKey(button_Cosh,getHtml("B"),0);
        setKey(button_Tanh,getHtml("C"),0);


        setKey(button_Ln,getHtml(""),-1);
        setKey(button_Log,getHtml(""),-1);
        setKey(button_Fak,getHtml("AND"),0);
        setKey(button_1x,getHtml("OR"),0);
        setKey(button_e,getHtml("XOR"),0);
        setKey(button_Pi,getHtml("NOT"),0);

        setKey(button_8,getHtml("8"),0);
        setKey(button_9,getHtml("9"),0);

        setKey(button_Point,getHtml(""),-1);

        setKey(button_Exp,getHtml(""),-1);
    }

    private void setKeyboardOct() {
        // Octal also disables 8, 9 and the keys that act as hex letters, leaving only the logic
        // keys and the digits 0 to 7.
        setKey(button_Inv,getHtml(""),-1);
        setKey(button_RtoP,getHtml(""),-1);

        setKey(button_Angle,getHtml(""),-1);
        setKey(button_Disp,getHtml(""),-1);

        // trigonometric / hyperbolic area
        setKey(button_Sin,getHtml(""),-1);
        setKey(button_Cos,getHtml(""),-1);
        setKey(button_Tan,getHtml(""),-1);

        setKey(button_x2,getHtml(""),-1);
        setKey(button_Yhx,getHtml(""),-1);

        setKey(button_Sinh,getHtml(""),-1);
        setKey(button_Cosh,getHtml(""),-1);
        setKey(button_Tanh,getHtml(""),-1);


        setKey(button_Ln,getHtml(""),-1);
        setKey(button_Log,getHtml(""),-1);
        setKey(button_Fak,getHtml("AND"),0);
        setKey(button_1x,getHtml("OR"),0);
        setKey(button_e,getHtml("XOR"),0);
        setKey(button_Pi,getHtml("NOT"),0);

        setKey(button_8,getHtml(""),-1);
        setKey(button_9,getHtml(""),-1);

        setKey(button_Point,getHtml(""),-1);

        setKey(button_Exp,getHtml(""),-1);
    }


    // type==-1 => inactive
    // type== 0 => normal
    // type== 1 => invers
    // type== 2 => mode special
    private void setKey(Button button,Spanned string,int type) {
        // Clickable is set true first; type -1 is the only case that turns it off. Unknown types
        // are styled like type 0.
        button.setText(string);
        button.setClickable(true);
        switch (type){
            case -1:
                button.setClickable(false);
                button.setTextAppearance(this, R.style.NormalKey);
                button.setBackgroundResource(R.drawable.normalbuttons);
                break;

            case 0:
                button.setClickable(true);
                button.setTextAppearance(this, R.style.NormalKey);
                button.setBackgroundResource(R.drawable.normalbuttons);
                break;

            case 1:
                button.setClickable(true);
                button.setTextAppearance(this, R.style.InvKey);
                button.setBackgroundResource(R.drawable.invbuttons);
                break;

            case 2:
                button.setClickable(true);
                button.setTextAppearance(this, R.style.ModeKey);
                button.setBackgroundResource(R.drawable.modebuttons);
                break;

            default:
                button.setClickable(true);
                button.setTextAppearance(this, R.style.NormalKey);
                button.setBackgroundResource(R.drawable.normalbuttons);
                break;
        }
    }

    // code for app request with asking what for ------------------------------------------------------->>
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        // Handles only this activity's request code. grantResults follows the order of the
        // requested array, which was built from permStack, so index i finds the same pair. A
        // denial adds that permission's name and explanation to the toast text. The first granted
        // result reads the settings again, redraws, and ends the loop.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode==myRequestCode )){

            String txt="";
            int len=grantResults.length;
            boolean readyToDraw=true;
            for(int i=0;i<len;i++){
                if (grantResults[i]==PackageManager.PERMISSION_DENIED) {
                    txt+="\n"+permStack.getEntryDirect(i)[0]+" "+permStack.getEntryDirect(i)[1]+"\n";
                    readyToDraw=false;
                } else {
                    doReadSettings();
                    displayRegisters();
                    break;
                }
            }
            if(!readyToDraw){
                // The toast is shown only when the activity is not finishing and there is text.
                if(!isFinishing()) {
                    if(txt.length()>0) {
                        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    // code for app request with asking what for ------------------------------------------------------->>
    private void checkAppPermissions(Context context){
        // Column indices into each {permission, explanation} row of pairs.
        int nameColumn=0,explanationColumn=1;
        // Both storage permissions share the same explanation string.
        String[][] pairs={
                {Manifest.permission.READ_EXTERNAL_STORAGE,context.getString(R.string.ratioStorage)},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE,context.getString(R.string.ratioStorage)}
        };


        // Runtime permission checks exist only from API 23; on older versions nothing is requested
        // and permStack stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permStack=new PermStack();

            int count=pairs.length;
            for (int i=0;i<count;i++){
                String p=pairs[i][nameColumn];
                String e=pairs[i][explanationColumn];
                // Only permissions not yet granted are queued, so granted ones are never requested
                // again.
                if((context.checkSelfPermission(p))!= PackageManager.PERMISSION_GRANTED){
                    permStack.push(new String[]{p,e});
                }
            }

            count=permStack.getSize();
            if(count>0){
                String[] permissions=new String[count];
                String[] explanations=new String[count];
                String msg="";
                for(int i=0;i<count;i++){
                    permissions[i]=permStack.getEntryDirect(i)[nameColumn];
                    explanations[i]=permStack.getEntryDirect(i)[explanationColumn];
                    if(shouldShowRequestPermissionRationale(permissions[i])){
                        msg+=permissions[i]+" "+explanations[i]+"\n";
                    }
                }
                // The request runs asynchronously; the answer comes back through
                // onRequestPermissionsResult with myRequestCode.
                requestPermissions(permissions,myRequestCode);
            }
        }
    }

    /** cross thread object ==================================================== */
    private class EreignisHandler extends Handler {
        /**
         * Runs on the looper of the thread that created the handler, which is the thread that
         * built this activity. A redraw happens only when arg1 equals myRequestCode and arg2 is 1;
         * every other message is ignored.
         */
        public void handleMessage(Message msg) {
            if(msg!=null){
                int status=msg.arg1;				// used for status
                int bypassRecursion=msg.arg2;		// used for recursion reduction bypassing
                if (status==myRequestCode){
                    switch(bypassRecursion){
                        case 1: // headline
                            layoutReady =true;
                            displayRegisters();
                            break;
                    }
                }
            }
        }
    }

}
