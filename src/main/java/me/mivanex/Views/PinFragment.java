/*
 * A four-digit PIN pad whose action code, fixed at creation, selects the flow. Action 1 takes a
 * new PIN twice, actions 2 to 4 check it synchronously, 5 removes it, and 6 checks the old PIN
 * before taking a new one twice. Key clicks feed addDigit, which calls submit on the fourth digit.
 * submit calls PinHelper directly or through the handler classes, which call back into the
 * package-private fields and methods here. A wrong PIN raises a stored fail count and a lockout
 * deadline in AppPreferences, and updateForState turns these into a countdown that blocks input.
 */
package me.mivanex.Views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import me.mivanex.AppPreferences;
import me.mivanex.R;
import me.mivanex.pin.PinHelper;

public class PinFragment extends Fragment implements View.OnClickListener{

    /**
     * One slot per digit; the length 4 matches the literal bound used in addDigit.
     */
    private SecureSymbol[] symbols = new SecureSymbol[4];
    /**
     * Index of the next slot to fill, from 0 to 4. The value 4 means the entry is complete, and
     * further digits are ignored until clearEntry.
     */
    private int currentSymbol = 0;
    String enteredPin = "";
    /**
     * First of the two matching entries in actions 1 and 6; it is null until the first entry is
     * taken.
     */
    String firstEntry;
    /**
     * Flow code read from the arguments; CreatePinHandler may switch it from 1 to 6.
     */
    int action;
    PinCallback callback;
    /**
     * Set by updateForState while a lockout runs; RetryRunnable refreshes only while this is
     * non-null.
     */
    Handler retryHandler;
    private TextView infoView;
    private View progressBar;
    private View symbolContainer;
    /**
     * Old PIN accepted by checkPin in action 6. Null means the next entry is still the old-PIN
     * check.
     */
    String oldPassword;
    int errorColor;
    private int infoColor;
    /**
     * While true, addDigit ignores keys; it is set during slides, delayed error messages and
     * lockouts.
     */
    boolean inputLocked;

    private AppPreferences pinSettings;

    public PinFragment() {
    }

    /**
     * The action travels in the arguments bundle and is read back in onCreate.
     */
    public static PinFragment newInstance(int action) {
        PinFragment fragment = new PinFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // pinSettings must be loaded before onCreateView, whose updateForState call reads it.
        pinSettings = AppPreferences.load(getActivity().getApplicationContext());
        if (getArguments() != null) {
            action = getArguments().getInt("action");
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the activity already placed in the menu, then inflates clear_menu with
        // the activity's inflater.
        menu.clear();
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.clear_menu, menu);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement PinCallback; any other activity fails here with a
            // ClassCastException.
            callback = (PinCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPinEnterListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin, container, false);

        symbols[0] = (SecureSymbol)view.findViewById(R.id.symbol_1);
        symbols[1] = (SecureSymbol)view.findViewById(R.id.symbol_2);
        symbols [2] = (SecureSymbol)view.findViewById(R.id.symbol_3);
        symbols[3] = (SecureSymbol)view.findViewById(R.id.symbol_4);
        view.findViewById(R.id.key_0).setOnClickListener(this);
        view.findViewById(R.id.key_1).setOnClickListener(this);
        view.findViewById(R.id.key_2).setOnClickListener(this);
        view.findViewById(R.id.key_3).setOnClickListener(this);
        view.findViewById(R.id.key_4).setOnClickListener(this);
        view.findViewById(R.id.key_5).setOnClickListener(this);
        view.findViewById(R.id.key_6).setOnClickListener(this);
        view.findViewById(R.id.key_7).setOnClickListener(this);
        view.findViewById(R.id.key_8).setOnClickListener(this);
        view.findViewById(R.id.key_9).setOnClickListener(this);
        view.findViewById(R.id.keyDel).setOnClickListener(this);
        infoView = (TextView)view.findViewById(R.id.infoTextView);
        progressBar = view.findViewById(R.id.progressBar);
        symbolContainer = view.findViewById(R.id.symbolContainer);
        // infoColor comes from the theme attribute pinInfoTextColor, so it follows the activity
        // theme; errorColor is a fixed color resource.
        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.pinInfoTextColor, value, true);
        infoColor = value.data;
        errorColor = getResources().getColor(R.color.red);
        // Runs last because it writes to infoView and may start the lockout countdown.
        updateForState();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling retryHandler stops RetryRunnable from refreshing after detach, and nulling
        // callback makes the handlers skip onPinAction.
        retryHandler = null;
        callback = null;
    }

    void startShake(Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        animation.setAnimationListener(listener);
        symbolContainer.startAnimation(animation);
    }

    final void slideSymbols() {

        // Input is locked at once; SlideEndListener clears the digits and unlocks input when the
        // outgoing slide ends.
        inputLocked = true;
        // Slides the row left by its own width in 300 ms while accelerating, then in from the
        // right in 300 ms while decelerating; oa2 starts after oa1.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(symbolContainer, "x", 0, -symbolContainer.getWidth());
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(symbolContainer, "x", symbolContainer.getWidth(), 0);
        oa2.setDuration(300);
        oa1.setDuration(300);
        oa2.setInterpolator(new DecelerateInterpolator());
        oa1.setInterpolator(new AccelerateInterpolator());
        oa1.addListener(new SlideEndListener(this));
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(oa1).before(oa2);
        animSet.start();
    }


    final void showMessage(int resource, int color) {
        showFormattedMessage(resource, color, 0, "");
    }

    final void showMessageWithSuffix(int resource, int color, String suffix) {
        showFormattedMessage(resource, color, 0, suffix);
    }

    private void showFormattedMessage(int resource, int color, int parm, String suffix) {
        String message = getResources().getString(resource);
        // Only a positive parm is formatted in. showMessage and showMessageWithSuffix pass 0, so
        // their strings are shown as stored with the suffix appended.
        if (parm > 0) {
            message = String.format(message, parm);
        }
        infoView.setTextColor(color);
        infoView.setText(message + suffix);
    }

    final void updateForState() {
        int waitTime = 0;
        // lastUpdate holds the lockout deadline in epoch milliseconds, or 0 when cleared. The wait
        // is its distance from now, truncated to whole seconds, and it goes negative once the
        // deadline passes. Example: a deadline 21,500 ms ahead gives 21.
        if (pinSettings.getLastUpdate() > 0) {
            waitTime = (int) ((pinSettings.getLastUpdate() - System.currentTimeMillis()) / 1000);
        }
        if (waitTime > 0) {
            inputLocked = true;
            showFormattedMessage(R.string.password_incorrect_format, errorColor, waitTime, "");
            // A new Handler replaces the old one, and RetryRunnable re-enters this method in 500
            // ms, so the seconds shown tick down until the wait reaches 0.
            retryHandler = new Handler();
            retryHandler.postDelayed(new RetryRunnable(this), 500);
        } else {
            inputLocked = false;
            // Picks the prompt for the action; an action outside 1 to 6 leaves the current message
            // unchanged.
            switch (action) {
                case 1:
                    showMessage(R.string.create_password_description, infoColor);
                    break;
                case 2:
                    showMessage(R.string.enter_password_to_unlock_description, infoColor);
                    break;
                case 3:
                    showMessage(R.string.enter_password_for_all_notes_description, infoColor);
                    break;
                case 4:
                    showMessage(R.string.enter_password_to_lock_description, infoColor);
                    break;
                case 5:
                    showMessage(R.string.remove_password_description, errorColor);
                    break;
                case 6:
                    if (oldPassword == null) {
                        showMessage(R.string.enter_old_password_description, infoColor);
                    } else {
                        showMessage(R.string.change_password_description, infoColor);
                    }
                    break;
            }
        }
    }
    final void clearEntry() {
        for (SecureSymbol symbol : symbols) {
            symbol.reset();
        }
        currentSymbol = 0;
        enteredPin = "";
    }

    private void addDigit( int digit) {
        // A digit is taken only while input is unlocked and fewer than four are typed. The new
        // digit is shown plainly and the previous one is masked, so only the latest stays visible.
        // The fourth digit is masked at once and triggers submit. Example: typing 7 then 3 gives
        // enteredPin "73", with slot 0 masked and slot 1 showing 3.
        if (!inputLocked && currentSymbol < 4) {
            symbols[currentSymbol].setText(digit + "");
            enteredPin += digit;
            if (currentSymbol > 0) {
                symbols[currentSymbol - 1].showStar();
            }
            currentSymbol++;
            if (currentSymbol >= 4) {
                symbols[currentSymbol - 1].showStar();
                submit();
            }
        }
    }

    final void resetAttempts() {
        // Reread first: the PIN hash may have been stored since the pad opened.
        pinSettings = AppPreferences.load(getActivity().getApplicationContext());
        // A zero fail count and a zero deadline make updateForState skip the lockout branch.
        pinSettings.setPinFailCount(0);
        pinSettings.setLastUpdate(0L);
        pinSettings.save();
    }
    void onAttemptResult(boolean result) {
        if (result) {
            resetAttempts();
        } else {
            // each failed attempt locks input for 1 + 5 * 4^n seconds
            pinSettings = AppPreferences.load(getActivity().getApplicationContext());
            int attemptCount = pinSettings.getPinFailCount();
            // Worked values: with 0 earlier failures the lockout is 6 s, with 1 it is 21 s, with 2
            // it is 81 s, and with 3 it is 321 s.
            long suspendUntil = (long)(System.currentTimeMillis() + (1 +  5 * Math.pow(4, attemptCount)) * 1000);
            pinSettings.setPinFailCount(attemptCount + 1);
            pinSettings.setLastUpdate(suspendUntil);
            pinSettings.save();
        }
        // Refreshes the prompt in both cases; after a failure this starts the countdown from the
        // new deadline.
        updateForState();
    }

    final void shakeAndClear() {
        // WrongPinListener clears the entry and records the failed attempt once the shake ends.
        startShake(new WrongPinListener(this));
    }
    private void submit() {
        // Holds the PinHelper result code and shadows the field; this.action is the flow code.
        int action;
        switch (this.action) {

            case 1:
                // The first entry is stored and the row slides clear for the confirmation; a
                // mismatch drops it and starts over.
                if (firstEntry == null) {
                    firstEntry = enteredPin;
                    showMessage(R.string.confirm_password_description, infoColor);
                    slideSymbols();
                } else {
                    if (firstEntry.equals(enteredPin)) {
                        showProgress();
                        PinHelper.verifyPin(
                                this.getActivity().getApplicationContext(),
                                enteredPin,
                                callback,
                                new CreatePinHandler(this));

                    } else {
                        showMessage(R.string.passwords_mismatch, errorColor);
                        firstEntry = null;
                        slideSymbols();
                    }
                }
                break;
            case 4:
            case 3:
            // checkPin answers synchronously. A result of 1 resets the attempt count and notifies
            // the host, and -4000 shakes and counts a failure. Any other code locks input for 500
            // ms before UnlockErrorRunnable shows it.
            case 2: {
                action = PinHelper.checkPin(this.getActivity()
                        .getApplicationContext(), enteredPin);
                if (action == 1) {
                    onAttemptResult(true);
                    if (callback != null)
                        callback.onPinAction(this.action);
                } else if (action == -4000) {
                    // wrong pin
                    shakeAndClear();
                } else {
                    inputLocked = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new UnlockErrorRunnable(this, action), 500);
                }
                break;
            }

            case 5:
                // Removal is asynchronous; UnlockResultHandler hides the progress bar and handles
                // the outcome.
                showProgress();
                PinHelper.removePin(
                        this.getActivity().getApplicationContext(),
                        enteredPin,
                        new UnlockResultHandler(this));

                break;
            case 6:
                // Three stages run in order. While oldPassword is null the entry is checked as the
                // old PIN; next the new PIN is taken. Last, the confirmation is compared and
                // PinHelper.savePin gets both PINs, with ChangePinResultHandler receiving the
                // result.
                if (oldPassword == null) {
                    action = PinHelper.checkPin(this.getActivity()
                            .getApplicationContext(), enteredPin);
                    if (action == 1) {
                        oldPassword = enteredPin;
                        resetAttempts();
                        slideSymbols();
                        // Since oldPassword is now set, this shows the prompt for the new PIN.
                        updateForState();
                    } else if (action == -4000) {
                        // wrong pin
                        shakeAndClear();
                    } else {
                        inputLocked = true;
                        Handler handler = new Handler();
                        handler.postDelayed(new ChangePinErrorRunnable(this), 500);
                    }
                } else if (firstEntry == null) {
                    firstEntry = enteredPin;
                    showMessage(R.string.confirm_password_description,
                            infoColor);
                    slideSymbols();
                } else {
                    if (firstEntry.equals(enteredPin)) {
                        showProgress();
                        PinHelper.savePin(this.getActivity().getApplicationContext(),
                                enteredPin, oldPassword, new ChangePinResultHandler(this));
                    } else {
                        showMessage(R.string.passwords_mismatch, errorColor);
                        firstEntry = null;
                        slideSymbols();
                    }
                }
                break;

        }
    }

    final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }
    private void showProgress() {
        infoView.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }
    private void deleteDigit() {
        // Removes the last digit and resets its slot; it does nothing when no digit is typed.
        if (currentSymbol > 0) {
            currentSymbol --;
            symbols[currentSymbol].reset();
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
        }
    }
    @Override
    public void onClick( View v) {
        // Maps each key id to its digit; keyDel removes one digit, and other ids are ignored.
        switch (v.getId()) {
            case R.id.key_1:

                addDigit(1);
                break;
            case R.id.key_2:
                addDigit(2);
                break;
            case R.id.key_3:
                addDigit(3);
                break;
            case R.id.key_4:
                addDigit(4);
                break;
            case R.id.key_5:
                addDigit(5);
                break;
            case R.id.key_6:
                addDigit(6);
                break;
            case R.id.key_7:
                addDigit(7);
                break;
            case R.id.key_8:
                addDigit(8);
                break;
            case R.id.key_9:
                addDigit(9);
                break;
            case R.id.key_0:
                addDigit(0);
                break;
            case R.id.keyDel:
                deleteDigit();

        }
    }
}
