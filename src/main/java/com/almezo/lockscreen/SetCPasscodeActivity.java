/*
 * Lets the user create a four-digit passcode in two rounds, entry then confirmation. onClick sends
 * digits to appendDigit, which appends to firstPasscode or confirmPasscode depending on
 * isConfirming and redraws the dots. submitPasscode moves to the confirmation round once four
 * digits exist; on a match it stores SetPasscode "Yes" and the passcode, then finishes with result
 * 2. setContentView triggers onContentChanged, which binds the views and listeners before
 * loadBackground runs.
 */
package com.almezo.lockscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentelin.screenlock.R;
import com.almezo.task.ResourceBitmapTask;
import com.almezo.utils.AnimationHelper;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.ToastHelper;

public class SetCPasscodeActivity extends Activity implements View.OnClickListener {

    private TextView titleText;
    private Button fiveButton;
    private Button sixButton;
    private Button sevenButton;
    private Button eightButton;
    private Button nineButton;
    private ImageView backgroundImage;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView fourthDot;
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private Button zeroButton;
    private TextView doneText;
    private TextView clearText;
    private RelativeLayout passcodeLayout;
    private String firstPasscode = "";
    private String confirmPasscode = "";

    /**
     * Starts false and is set to true only in submitPasscode after four digits; the shown code
     * never sets it back to false.
     */
    public boolean isConfirming = false;

    // update the passcode dots
    private void updateDots(String data) {

        // Redraws incrementally: an empty string resets all four dots, and a length of n fills
        // only the nth dot, relying on earlier calls to have filled the ones before it. For
        // example, "12" fills the second dot while the first stays filled from "1"; lengths above
        // four change nothing.
        if (data.length() == 0) {
            // clear
            Bitmap dotBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.open_dot)).getBitmap();
            firstDot.setImageBitmap(dotBitmap);
            secondDot.setImageBitmap(dotBitmap);
            thirdDot.setImageBitmap(dotBitmap);
            fourthDot.setImageBitmap(dotBitmap);

        }

        if (data.length() == 1) {// 1
            Bitmap dotBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.feelpass)).getBitmap();
            firstDot.setImageBitmap(dotBitmap);
        }

        if (data.length() == 2) // 2
        {
            Bitmap dotBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.feelpass)).getBitmap();
            secondDot.setImageBitmap(dotBitmap);
        }

        if (data.length() == 3) // three
        {
            Bitmap dotBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.feelpass)).getBitmap();
            thirdDot.setImageBitmap(dotBitmap);
        }

        if (data.length() == 4) // four
        {
            Bitmap dotBitmap = ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.feelpass)).getBitmap();
            fourthDot.setImageBitmap(dotBitmap);
        }

    }

    /**
     * Uses the same convention as the lock screen: "0" selects the bundled default drawable, and
     * any other value is parsed as a resource id, which throws for non-numeric text.
     */
    private void loadBackground() {
        if (!(PrefsHelper.loadPref(this, "imageid")
                .equalsIgnoreCase("0"))) {
            int imageId = Integer.parseInt(PrefsHelper.loadPref(this, "imageid"));
            new ResourceBitmapTask(SetCPasscodeActivity.this,
                    new ResourceBitmapTask.BitmapCallback() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            BitmapDrawable background = new BitmapDrawable(
                                    getResources(), bitmap);
                            backgroundImage.setBackgroundDrawable(background);
                        }
                    }).execute(imageId);
        } else {
            new ResourceBitmapTask(SetCPasscodeActivity.this,
                    new ResourceBitmapTask.BitmapCallback() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            BitmapDrawable background = new BitmapDrawable(
                                    getResources(), bitmap);
                            backgroundImage.setBackgroundDrawable(background);
                        }
                    }).execute(R.drawable.a2);

        }

    }

    /**
     * Clears only the string for the current round, so clearing during confirmation keeps the
     * first entry.
     */
    public void clearInput() {
        // clear data
        if (!isConfirming) {
            firstPasscode = "";
            updateDots(firstPasscode);
        } else {
            confirmPasscode = "";
            updateDots(confirmPasscode);
        }

    }

    @Override
    public void onBackPressed() {

        // Leaving with back returns result 12 and writes no passcode preferences.
        setResult(12, getIntent());
        finish();

        // Called right after finish so that this exit uses the given animation pair.
        overridePendingTransition(R.anim.animation_exit0,
                R.anim.animation_exit);

    }

    @Override
    public void onClick(View v) {
        // Identifies the tapped view by reference against the fields bound in onContentChanged.
        if (v == oneButton) {
            appendDigit("1");
        } else if (v == twoButton) {
            appendDigit("2");
        } else if (v == threeButton) {
            appendDigit("3");
        } else if (v == fourButton) {
            appendDigit("4");
        } else if (v == fiveButton) {
            appendDigit("5");
        } else if (v == sixButton) {
            appendDigit("6");
        } else if (v == sevenButton) {
            appendDigit("7");
        } else if (v == eightButton) {
            appendDigit("8");
        } else if (v == nineButton) {
            appendDigit("9");
        } else if (v == zeroButton) {
            appendDigit("0");
        } else if (v == doneText) {
            submitPasscode();
        } else if (v == clearText) {
            clearInput();
        }
    }

    // save pin
    public void submitPasscode() {

        if (!isConfirming) {
            // Exactly four digits are required; fewer shakes the layout and stays in the entry
            // round.
            if (firstPasscode.length() != 4) {
                // shake screen if pin is not 4 digits

                AnimationHelper.shakeView(this, passcodeLayout);
            } else {
                // next prompt asks for confirmation
                isConfirming = true;
                // set text as done
                doneText.setText("Done");
                // set text
                titleText.setText("Confirm passcode");
                // reset dots
                updateDots("");
            }
        } else {
            // check if first and second pass same
            if (confirmPasscode.equalsIgnoreCase(firstPasscode)) {

                // SetPasscode "Yes" is what LockscreenViewService checks to choose the blur
                // wallpaper and to block the swipe unlock.
                PrefsHelper.commitPref(SetCPasscodeActivity.this,
                        "SetPasscode", "Yes");

                PrefsHelper.commitPref(SetCPasscodeActivity.this, "Passcode",
                        confirmPasscode);

                ToastHelper.showToast(SetCPasscodeActivity.this,
                        "Set passcode successfully");

                setResult(2, getIntent());
                finish();
                overridePendingTransition(R.anim.animation_exit0,
                        R.anim.animation_exit);

            } else {
                // shake screen if match fail
                AnimationHelper.shakeView(this, passcodeLayout);
                // reset confirm passcode
                confirmPasscode = "";
                // A mismatch clears only the confirmation; firstPasscode stays, so the user
                // retries just the second round.
                updateDots(confirmPasscode);
            }
        }

    }

    // limit to 4 Digit
    public void appendDigit(String digit) {

        // append digit by 1 check if length 0 to 3
        if (!isConfirming) {

            // A length above three means four digits are already in. For example, entering 5 after
            // "1234" shows the toast and leaves the string unchanged.
            if (firstPasscode.length() > 3) {
                ToastHelper.showToast(this, "4 Digit Only");
            } else {
                firstPasscode += digit;
                updateDots(firstPasscode);
                return;
            }

        } else {
            // append to confirm passcode
            if (confirmPasscode.length() > 3) {
                ToastHelper.showToast(this, "4 Digit Only");
            } else {
                confirmPasscode += digit;
                updateDots(confirmPasscode);
                return;
            }
        }
    }

    @Override
    public void onContentChanged() {

        super.onContentChanged();
        // Runs when setContentView installs the layout, so every field below is bound before
        // onCreate continues.
        passcodeLayout = (RelativeLayout) findViewById(R.id.rll_activity_questionchangepin_pass);
        backgroundImage = (ImageView) findViewById(R.id.img_activity_questionchangepin_background);
        firstDot = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot1);
        secondDot = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot2);
        thirdDot = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot3);
        fourthDot = (ImageView) findViewById(R.id.img_activity_questionchangepin_dot4);

        oneButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num1);
        twoButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num2);
        threeButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num3);
        fourButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num4);

        fiveButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num5);
        sixButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num6);
        sevenButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num7);
        eightButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num8);

        nineButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num9);
        zeroButton = (Button) findViewById(R.id.btn_activity_questionchangepin_num0);
        doneText = (TextView) findViewById(R.id.txv_activity_questionchangepin_done);
        clearText = (TextView) findViewById(R.id.txv_activity_questionchangepin_clear);
        titleText = (TextView) findViewById(R.id.txv_activity_questionchangepin_pass);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        doneText.setOnClickListener(this);
        clearText.setOnClickListener(this);

        // These are the labels for the entry round; submitPasscode switches them when confirmation
        // begins.
        doneText.setText("Next");
        titleText.setText("Create new passcode");
    }

    // on create event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_changepin);

        // The background is loaded after setContentView because the callback draws into
        // backgroundImage, which is bound in onContentChanged.
        loadBackground();

    }

}
