/*
 * Shows a full-screen dialog with an optional title above a row holding one text field and a
 * confirm button. The dialog is configured by integer codes passed to the constructor for input
 * mode, input flag, return key action, maximum length and caret position. onCreate builds the
 * views in code, then setParams maps the codes to Android input types and IME options and installs
 * a layout listener that tracks the soft keyboard height. initListeners focuses the field after a
 * delay and wires the return key, the button and background clicks. Each close path goes through
 * closeDlg and then clears the static sCurInst, and text is handed out through
 * EvtHelper.setEditTextDialogResult with the dialog id.
 */
package org.bradalix.lib;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.jsxwkr.gp.R;

public class EvtEditBoxDialog extends Dialog
{
    /**
     * Input mode codes as received in the constructor's inputMode. setParams maps each one to an
     * InputType class, and any other value leaves mInputModeContraints at zero, so the flag's text
     * class is used instead.
     */
    private final int kEditBoxInputModeAnyMultiline = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    /**
     * Input flag codes for inputFlag. Each maps to TYPE_CLASS_TEXT plus one variation or flag in
     * setParams, and unknown values behave like kEditBoxInputFlagNone.
     */
    private final int kEditBoxInputFlagNone = 0;
    private final int kEditBoxInputFlagPassword = 1;
    private final int kEditBoxInputFlagSensitive = 2;
    private final int kEditBoxInputFlagInitialCapsWord = 3;
    private final int kEditBoxInputFlagInitialCapsSentence = 4;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 5;

    /**
     * Return key codes for returnType. setParams turns them into IME actions, with unknown values
     * falling back to IME_ACTION_NONE, and the editor listener treats all five resulting actions
     * as a submit.
     */
    private final int kKeyboardReturnTypeNone = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    /**
     * Returns the Material light full-screen theme when the EditBoxNewTheme boolean resource is
     * true, otherwise the translucent full-screen theme. It is static because the constructor
     * passes it to super before any field is set. It reads resources through
     * EvtHelper.getActivity(), so that activity must be available when the dialog is constructed.
     */
    private static int GetTheme()
    {
        if (EvtHelper.getActivity().getResources().getBoolean(R.bool.EditBoxNewTheme))
            return android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }

    private final String mTitle;
    private final String mMessage;
    private final String mPlaceholder;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mFlags;
    private final int mReturnType;
    private final int mMaxLength;
    /**
     * Requested caret position. It is used only when it lies between 0 and one less than the text
     * length; otherwise the caret goes to the end of the text.
     */
    private final int mCaratIndex;

    /**
     * Caller-supplied id, passed back unchanged with each result sent to
     * EvtHelper.setEditTextDialogResult.
     */
    public final int mId;

    /**
     * Filled in by setParams with the InputType bits for the mode and for the flag, which are then
     * merged into one input type.
     */
    private int mInputModeContraints;
    private int mInputFlagConstraints;

    private EditText mInputEditText;
    private Button mBtnOk;
    private TextView mTextViewTitle;

    /**
     * Every close path in this class sets this to null right after calling closeDlg.
     */
    public static EvtEditBoxDialog sCurInst;
    /**
     * Becomes true once the layout listener first measures a keyboard at least a third of the
     * screen tall. Only after that does a smaller measurement close the dialog, so layout passes
     * before the keyboard appears leave it open.
     */
    public boolean mIsOpenKeyboard = false;

    /**
     * True only for mode 0. onCreate then gives the field row weight 1, so the row fills the
     * height left under the title.
     */
    public boolean isMultiline()
    {
        return mInputMode == kEditBoxInputModeAnyMultiline;
    }


    /**
     * Only stores the arguments; the views are built later in onCreate. title must not be null,
     * because onCreate calls isEmpty on it.
     */
    public EvtEditBoxDialog(Context context, int id,
                              String title, String message,
                              String placeholder,
                              int inputMode, int inputFlag,
                              int flags, int returnType, int maxLength, int caratIndex)
    {
        super(context, GetTheme());
        mId = id;
        mTitle = title;
        mMessage = message;
        mPlaceholder = placeholder;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mFlags = flags;
        mReturnType = returnType;
        mMaxLength = maxLength;
        mCaratIndex = caratIndex;
    }

    private int mScreenHeight = 0;
    /**
     * Returns the height of the default display in pixels, measured once and cached. A cached
     * value of zero counts as not measured, so a display reporting zero is measured again on every
     * call.
     */
    public int getScreenHeight()
    {
        if (mScreenHeight > 0)
            return mScreenHeight;

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;

        return mScreenHeight;
    }

    /**
     * Applies sticky immersive full-screen flags to the dialog's decor view and also adds the
     * translucent navigation window flag.
     */
    protected void hideBottomUIMenu()
    {
        final int code = (  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                     );
        getWindow().getDecorView().setSystemUiVisibility(code);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Sets the same immersive flag set as hideBottomUIMenu, but on the given view and without
     * changing any window flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void fullScreenImmersive(View view)
    {
        int uiOptions = (  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                           | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                           | View.SYSTEM_UI_FLAG_FULLSCREEN
                           | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                 );
        view.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A fully transparent window background lets whatever is behind the dialog show around the
        // bottom-aligned controls.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams mainPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                          ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty title skips the TextView and leaves mTextViewTitle null; setParams checks for
        // null before setting the text.
        if (!mTitle.isEmpty())
        {
            mTextViewTitle = new TextView(getContext());
            mTextViewTitle.setBackgroundColor(0x80000000);
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title gets the notch height plus 10 dp as margin on both sides in every
            // orientation, unlike the input row below, which places the notch space on one side
            // only.
            int leftMargin = EvtHelper.mScreenNotchHeight + convertDipsToPixels(10);
            par.leftMargin = leftMargin;
            par.rightMargin = leftMargin;
            mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            layout.addView(mTextViewTitle, par);
        }

        LinearLayout columnLayout = new LinearLayout(getContext());
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams columnLayoutPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isMultiline())
        {
            columnLayoutPar.weight = 1.0f;
        }

        int leftOffsetPixels = 0;
        int rightOffsetPixels = 0;

        // In landscape the notch space goes on the left of the edit field; in reverse landscape
        // it goes on the right of the button. Example: notch 80 px at density 3 gives a left
        // margin of 30 + 80 = 110 px.
        if (EvtHelper.mScreenNotchHeight > 0) {
            int ori = EvtHelper.getActivity().getDisplayOrientation();
            if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                leftOffsetPixels = EvtHelper.mScreenNotchHeight;
                rightOffsetPixels = 0;
            } else {
                leftOffsetPixels = 0;
                rightOffsetPixels = EvtHelper.mScreenNotchHeight;
            }
        }

        mInputEditText = new EditText(getContext());
        LinearLayout.LayoutParams editTextPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the field take whatever row width the wrap-content button leaves.
        editTextPar.weight = 1.0f;
        editTextPar.leftMargin = convertDipsToPixels(10) + leftOffsetPixels;
        editTextPar.rightMargin = convertDipsToPixels(6);
        mInputEditText.setHint(mPlaceholder);

        // With the new theme the field is drawn on opaque white; otherwise it keeps the default
        // EditText background.
        if (EvtHelper.getActivity().getResources().getBoolean(R.bool.EditBoxNewTheme)) {
            mInputEditText.setBackgroundColor(0xFFFFFFFF);
        }

        columnLayout.addView(mInputEditText, editTextPar);

        mBtnOk = new Button(getContext());
        mBtnOk.setText(R.string.CompleteText);
        LinearLayout.LayoutParams butPar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);
        butPar.leftMargin = 0;
        butPar.rightMargin = convertDipsToPixels(10) + rightOffsetPixels;
        columnLayout.addView(mBtnOk, butPar);

        layout.addView(columnLayout, columnLayoutPar);

        // The content must be set before setParams and initListeners, which configure
        // mInputEditText and look up android.R.id.content.
        setContentView(layout, mainPar);

        setParams();

        initListeners();

    }

    /**
     * Runs after the views exist. It fills the title and initial text, builds the input type from
     * mode and flag, sets the IME action, caps the length and registers the keyboard-height
     * listener.
     */
    private void setParams()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mTextViewTitle != null)
            mTextViewTitle.setText(mTitle);
        mInputEditText.setText(mMessage);

        int imeOptions = mInputEditText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its own full-screen editor, so
        // typing happens in this dialog's field.
        imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        mInputEditText.setImeOptions(imeOptions);
        // The options are read again so each return action below is ORed onto options that already
        // carry the no-extract-UI flag.
        imeOptions = mInputEditText.getImeOptions();
        switch (mInputMode)
        {
            case kEditBoxInputModeAnyMultiline:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;

            case kEditBoxInputModeEmailAddr:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;

            case kEditBoxInputModeNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;

            case kEditBoxInputModePhoneNumber:
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;

            case kEditBoxInputModeUrl:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;

            case kEditBoxInputModeDecimal:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED |
                                       InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;

            case kEditBoxInputModeSingleLine:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;

            default:
                break;
        }

        // Every flag value, including unknown ones, adds TYPE_CLASS_TEXT. That class is used only
        // when the mode sets none; otherwise the flag's other bits are ORed onto the mode's class.
        switch (mInputFlag)
        {
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;

            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;

            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;

            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;

            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;

            case kEditBoxInputFlagNone:
            default:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT;
                break;
        }
        // Worked example: mode Numeric (number class plus signed) with flag Password (text class
        // plus password variation). The mode has a class, so the result is number plus signed plus
        // the password variation bits, with the flag's text class masked off. Mode values outside
        // 0 to 6 fall to the flag's value alone.
        mInputEditText.setInputType((mInputModeContraints & InputType.TYPE_MASK_CLASS) != 0
                ? mInputModeContraints | (mInputFlagConstraints & ~InputType.TYPE_MASK_CLASS) : mInputFlagConstraints);

        switch (mReturnType)
        {
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
                break;

            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
                break;

            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;

            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
                break;

            case kKeyboardReturnTypeNone:
            default:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        // Zero or a negative value means no limit. A positive value installs a single
        // LengthFilter, which replaces any filters the EditText already had.
        if (mMaxLength > 0)
        {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(mMaxLength);
            mInputEditText.setFilters(FilterArray);
        }

        mInputEditText.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 应用可以显示的高度
                    int screenDisplayHeight = getScreenHeight();
                    Rect rect = new Rect();
                    mInputEditText.getWindowVisibleDisplayFrame(rect);
                    // The keyboard height is estimated as the screen height minus the visible
                    // frame's bottom, plus the field's height. For a screen of 2400 px, a visible
                    // bottom of 1400 and a field of 150, this gives 2400 - 1250 = 1150. That is
                    // above 800, so the keyboard counts as open and 1150 is reported.
                    int softKeyboardHeight = screenDisplayHeight - (rect.bottom - mInputEditText.getHeight());
                    if (softKeyboardHeight < screenDisplayHeight / 3) {
                        // A small measurement after the keyboard was seen open means it was
                        // hidden, so the dialog closes without sending any text.
                        if (mIsOpenKeyboard) {
                            closeDlg();
                            sCurInst = null;
                        }
                    } else {
                        mIsOpenKeyboard = true;
                        // This runs on every layout pass while the keyboard is open, so the same
                        // height can be reported more than once.
                        EvtHelper.nativeNotifyImeHeight(softKeyboardHeight);
                    }
                }
            });
    }

    /**
     * Registers the delayed focus task and three ways to finish: the return key, the OK button and
     * a click on the background.
     */
    private void initListeners()
    {
        // The task runs on the UI thread handler 200 ms later, after onCreate has returned. It
        // focuses the field, places the caret and then requests the keyboard.
        EvtHelper.getUIThreadHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mInputEditText.requestFocus();
                // For text "abc" (length 3), index 1 puts the caret after "a", while index 3 or -1
                // puts it at the end.
                if (mCaratIndex >= 0 && mCaratIndex < mInputEditText.length())
                {
                    mInputEditText.setSelection(mCaratIndex);
                } else {
                    mInputEditText.setSelection(mInputEditText.length());
                }
                openKeyboard();
            }
        }, 200);

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Log.i("xgame-log", "EditAction " + actionId + ", event " + event);
                // All five actions setParams can assign count as a submit. Any other action
                // returns false, so the default handling continues.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_NONE) ||
                    (actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_SEND))
                {
                    // Code 2 marks a return key submit. The result is sent before the field is
                    // cleared, which leaves an empty field when the dialog stays open for the next
                    // entry.
                    EvtHelper.setEditTextDialogResult(mId, mInputEditText.getText().toString(), 2);
                    mInputEditText.setText("");

                    // Bit 0 of mFlags keeps the dialog open after the return key
                    if ((mFlags & EvtHelper.MobileIme_SendNoClose) == 0) {
                        closeDlg();
                        sCurInst = null;
                    }

                    return true;
                }
                return false;
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The id and text are copied before closeDlg. The code 1 result is sent only after
                // the dialog has closed, the reverse of the return key order.
                int id = mId;
                String str = mInputEditText.getText().toString();
                closeDlg();
                sCurInst = null;
                EvtHelper.setEditTextDialogResult(id, str, 1);
            }
        });

        // The content root fills the full-screen window, so a click that no child view consumes
        // lands here and closes the dialog without sending a result.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicking outside of the edit box closes the dialog
                closeDlg();
                sCurInst = null;
            }
        });
    }

    /**
     * Shared close sequence: it notifies the activity, hides the keyboard while the field is still
     * attached, dismisses the dialog, then reports a keyboard height of zero. It does not clear
     * sCurInst; each caller does that afterwards.
     */
    public void closeDlg()
    {
        EvtHelper.getActivity().onEditBoxClose();
        closeKeyboard();
        dismiss();
        EvtHelper.nativeNotifyImeHeight(0);
    }


    private int convertDipsToPixels(float dipValue)
    {
        final float SCALE = this.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        return (int) (dipValue * SCALE + 0.5f);
    }

    private void openKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without the implicit or forced options.
        imm.showSoftInput(mInputEditText, 0);
    }

    private void closeKeyboard()
    {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }
}
