/*
 * Runs the lobby screen: a horizontal game list, a demo/money mode switch, bonus and shop buttons,
 * and two Retrofit clients whose requests are fired through static makeRequest calls and answered
 * through the onEvent handlers further down. onStart drops the saved demo token and then asks
 * either for a money token from saved credentials or for a Google OAuth token. GetGoogleTokenTask
 * turns that Google token into a demo token, and DemoTokenEvent then fires the balance, progress,
 * unlocked-games and bonus-timer requests. State is shared through SecurePreferences keys (tokens,
 * credentials, progress, bought games, mode flag) and a few fields such as _moneyBalanceRun and
 * _isSilentCheck, which are set before a request or a programmatic switch change and consumed by
 * the handler that follows. Other screens are opened by implicit intents, and their results come
 * back to onActivityResult by request code.
 */
package com.renbetor.cashalot2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetor.cashalot2.rest.DemoBalance;
import com.renbetor.cashalot2.rest.DemoBalanceEvent;
import com.renbetor.cashalot2.rest.DemoBannersEvent;
import com.renbetor.cashalot2.rest.DemoBonusTimer;
import com.renbetor.cashalot2.rest.DemoBonusTimerEvent;
import com.renbetor.cashalot2.rest.DemoBuyBalance;
import com.renbetor.cashalot2.rest.DemoBuyBalanceEvent;
import com.renbetor.cashalot2.rest.DemoBuyLevel;
import com.renbetor.cashalot2.rest.DemoBuyLevelEvent;
import com.renbetor.cashalot2.rest.DemoGetBonus;
import com.renbetor.cashalot2.rest.DemoGetBonusEvent;
import com.renbetor.cashalot2.rest.DemoMail;
import com.renbetor.cashalot2.rest.DemoMailEvent;
import com.renbetor.cashalot2.rest.DemoProgress;
import com.renbetor.cashalot2.rest.DemoProgressEvent;
import com.renbetor.cashalot2.rest.DemoRunGame;
import com.renbetor.cashalot2.rest.DemoRunGameEvent;
import com.renbetor.cashalot2.rest.DemoToken;
import com.renbetor.cashalot2.rest.DemoTokenEvent;
import com.renbetor.cashalot2.rest.DemoUnlockedGames;
import com.renbetor.cashalot2.rest.DemoUnlockedGamesEvent;
import com.renbetor.cashalot2.rest.ErrorMessageEvent;
import com.renbetor.cashalot2.rest.MoneyBalance;
import com.renbetor.cashalot2.rest.MoneyBalanceEvent;
import com.renbetor.cashalot2.rest.MoneyErrorEvent;
import com.renbetor.cashalot2.rest.MoneyReg;
import com.renbetor.cashalot2.rest.MoneyRegEvent;
import com.renbetor.cashalot2.rest.MoneyToken;
import com.renbetor.cashalot2.rest.MoneyTokenEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is the click listener for every lobby button, so onClick dispatches on the view id;
 * the Google connection-failure callback does nothing.
 */
public class LobbyActivity extends BannerActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "LobbyLog";
    /**
     * Preference keys for SecurePreferences; MONEY_TOKEN and MONEY_USER_ID are written by the
     * money token answer and read before every money balance request.
     */
    private static final String MONEY_USER_ID = "MONEY_USER_ID";

    private static final String DEMO_TOKEN = "DEMO_TOKEN";
    private static final String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";

    private static final String IS_VIP_MODE = "IS_VIP_MODE";

    /**
     * Request codes passed to startActivityForResult; they must stay distinct, because
     * onActivityResult picks its branch by comparing against each of them in turn.
     */
    private static final int AUTH_ACTIVITY_CODE = 108;

    private static final int REG_ACTIVITY_CODE = 107;
    private static final String MONEY_TOKEN = "MONEY_TOKEN";

    private static final String MONEY_EMAIL = "MONEY_EMAIL";
    private static final String MONEY_PASS = "MONEY_PASS";

    /**
     * Credentials typed into the registration or login screens are held under these temporary keys
     * until a registration or token answer moves them to MONEY_EMAIL and MONEY_PASS.
     */
    private static final String MONEY_TEMP_EMAIL = "MONEY_TEMP_EMAIL";
    private static final String MONEY_TEMP_PASS = "MONEY_TEMP_PASS";

    /**
     * Progress is stored as two numbers, the index of the game reached and the percent toward the
     * next one, from which the level is rebuilt in _getDemoUserProgress.
     */
    private static final String PROGRESS_PER_GAMES = "PROGRESS_PER_GAMES";
    private static final String PROGRESS_BETWEEN_GAMES = "PROGRESS_BETWEEN_GAMES";

    /**
     * Saved set of game IDs that the server reports as unlocked; it is read back into
     * _availableGames whenever the list is rebuilt.
     */
    private static final String AVAILABLE_GAMES = "AVAILABLE_GAMES";

    private static final int OPEN_CODE_BUY = 105;
    private static final int GAME_ACTIVITY_CODE = 104;
    private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private static final int UNLOCK_CODE_BUY = 103;
    private static final int REQUEST_CODE_BONUS = 102;
    private static final int SEND_EMAIL_CODE = 106;
    /**
     * Five levels make up one step along the game list, so level 12 reaches game index 2 with 40
     * percent toward index 3.
     */
    private static final int LEVELS_BETWEEN_GAMES = 5;
    /**
     * The mail screen opens once more than this many games count as available, and EMAIL_WAS_SHOWN
     * keeps it from opening twice.
     */
    private static final int SEND_MAIL_AFTER = 3;
    private static final String EMAIL_WAS_SHOWN = "EMAIL_WAS_SHOWN";
    private static final int REQUEST_CODE_PICK_ACCOUNT = 101;

    private RecyclerView _gameView;
    /**
     * One entry per string in R.array.games, in the same order, so a list position and a
     * games-array index mean the same game.
     */
    private ArrayList<LayoutAdapter.Data> _dataSource;

    /**
     * Event time of the last tap that opened a game; a tap carrying the same time is ignored.
     */
    private long _eventTime = 0;
    private RecyclerView.OnItemTouchListener _gameTouchListener;
    /**
     * Created in runTextLine from onResume and cancelled in onPause, so it exists whenever onPause
     * runs.
     */
    private CountDownTimer _phraseTimer;
    private CountDownTimer _bonusTimer;

    /**
     * Starts true, so money mode stays hidden until a banners answer clears it; the switch
     * listener, onStart and _moneyBalanceRequest only ask for money mode while it is false.
     */
    private boolean _isModerated = true;
    private TextView _levelTxt;

    private Retrofit _demoRetrofit;
    private Retrofit _moneyRetrofit;

    /**
     * IDs of unlocked games; membership decides whether a tapped game above the progress is bought
     * first or run directly.
     */
    private Set<String> _availableGames;

    private TextView _timerBtn;
    /**
     * Set just before a programmatic setChecked that will change the switch, so the listener
     * swallows that one callback instead of starting a login.
     */
    private boolean _isSilentCheck = false;
    /**
     * Tells _runSuspendedMoneyRequests to fetch the money balance once the next money token answer
     * has been stored.
     */
    private boolean _moneyBalanceRun = false;

    private PhoneStateListener _phoneListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);

        setContentView(R.layout.activity_lobby);

        View shopBtn = findViewById(R.id.shopBtn);
        View unlockBtn = findViewById(R.id.unlockBtn);
        View playBtn = findViewById(R.id.playBtn);
        View settingsBtn = findViewById(R.id.settingsBtn);

        TextView balanceLabelTxt = (TextView) findViewById(R.id.balanceTxt);
        TextView playBtnTxt = (TextView) findViewById(R.id.playBtnTxt);
        TextView unlockBtnTxt = (TextView) findViewById(R.id.unlockBtnTxt);
        TextView shopBtnTxt = (TextView) findViewById(R.id.shopBtnTxt);
        TextView demoTxt = (TextView) findViewById(R.id.demoTxt);
        TextView vipTxt = (TextView) findViewById(R.id.vipTxt);
        TextView notificationTxt = (TextView) findViewById(R.id.notificationTxt);
        TextView bonusTxt = (TextView) findViewById(R.id.bonusTxt);
        _timerBtn = (TextView) findViewById(R.id.timerBtn);

        TextView shopMoneyBtnTxt = (TextView) findViewById(R.id.shopMoneyBtnTxt);
        TextView playMoneyBtnTxt = (TextView) findViewById(R.id.playMoneyBtnTxt);

        TextView balanceMoneyTxt = (TextView) findViewById(R.id.balanceMoneyTxt);
        TextView digitsMoneyTxt = (TextView) findViewById(R.id.digitsMoneyTxt);

        View shopMoneyBtn = findViewById(R.id.shopMoneyBtn);
        View playMoneyBtn = findViewById(R.id.playMoneyBtn);

        _levelTxt = (TextView) findViewById(R.id.levelTxt);
        TextView funBalanceTxt = (TextView) findViewById(R.id.moneyTxt);
        TextView minMaxLevelTxt = (TextView) findViewById(R.id.minMaxLevelTxt);

        // Every button and its label get the press feedback, and the buttons all report to
        // onClick.
        PressEffect.applyTo(this, shopBtn);
        PressEffect.applyTo(this, unlockBtn);
        PressEffect.applyTo(this, playBtn);
        PressEffect.applyTo(this, playBtnTxt);
        PressEffect.applyTo(this, unlockBtnTxt);
        PressEffect.applyTo(this, shopBtnTxt);
        PressEffect.applyTo(this, settingsBtn);
        PressEffect.applyTo(this, _timerBtn);

        PressEffect.applyTo(this, shopMoneyBtnTxt);
        PressEffect.applyTo(this, playMoneyBtnTxt);
        PressEffect.applyTo(this, shopMoneyBtn);
        PressEffect.applyTo(this, playMoneyBtn);

        shopBtn.setOnClickListener(this);
        unlockBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        settingsBtn.setOnClickListener(this);
        shopMoneyBtn.setOnClickListener(this);
        playMoneyBtn.setOnClickListener(this);
        _timerBtn.setOnClickListener(this);

        ApplyFont.applyTo(_levelTxt);
        ApplyFont.applyTo(balanceLabelTxt);
        ApplyFont.applyTo(funBalanceTxt);
        ApplyFont.applyTo(minMaxLevelTxt);
        ApplyFont.applyTo(playBtnTxt);
        ApplyFont.applyTo(unlockBtnTxt);
        ApplyFont.applyTo(shopBtnTxt);
        ApplyFont.applyTo(demoTxt);
        ApplyFont.applyTo(vipTxt);
        ApplyFont.applyTo(notificationTxt);
        ApplyFont.applyTo(bonusTxt);
        ApplyFont.applyTo(_timerBtn);

        ApplyFont.applyTo(shopMoneyBtnTxt);
        ApplyFont.applyTo(playMoneyBtnTxt);
        ApplyFont.applyTo(balanceMoneyTxt);
        ApplyFont.applyTo(digitsMoneyTxt);

        // Level shows 0 and the bonus button stays disabled with a loading label until the
        // progress and bonus-timer answers arrive.
        _levelTxt.setText(getResources().getString(R.string.levelPane, 0));
        _timerBtn.setText(getResources().getText(R.string.loading));
        _timerBtn.setEnabled(false);
        _timerBtn.clearAnimation();

        ToggleButton tb = (ToggleButton) findViewById(R.id.demoVipSwitch);

        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A callback following a programmatic change only clears the flag, so the next
                // change by the user is handled normally.
                if(_isSilentCheck){
                    _isSilentCheck = false;
                }
                else {
                    SecurePreferences prefs = new SecurePreferences(LobbyActivity.this);
                    // With moderation off and no saved money email, switching on opens the
                    // registration screen prefilled with the Google account name; its result comes
                    // back under REG_ACTIVITY_CODE.
                    if (!_isModerated && isChecked && (prefs.getString(MONEY_EMAIL, null) == null || prefs.getString(MONEY_EMAIL, null) == null)) {
                        Intent intent = new Intent("com.vulkan.action.clickreg");
                        intent.putExtra("email", new SecurePreferences(LobbyActivity.this).getString(KEY_ACCOUNT_NAME, null));
                        startActivityForResult(intent, REG_ACTIVITY_CODE);
                    } else {
                        // Otherwise money mode is requested only when switched on and not
                        // moderated; every other case goes back to the demo token.
                        _updateAuth(isChecked && !_isModerated);
                    }
                }
            }
        });

        // The list is built before the Retrofit clients exist; no request is fired until onStart,
        // which runs after onCreate.
        _loadGameList();

        _initRetrofits();
    }

    /**
     * Both clients share one OkHttp client whose logging interceptor is set to NONE; base URLs
     * come from system properties with built-in defaults, and responses are parsed with Gson and
     * returned through RxJava.
     */
    private void _initRetrofits(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        _demoRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("demo.api.url", "https://demo-api.example"))
                .client(client)
                .build();

        _moneyRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("money.api.url", "https://money-api.example"))
                .client(client)
                .build();
    }

    /**
     * Registered again on every onStart and removed in onStop; the idle sound is paused while a
     * call rings or is active and resumed when the phone goes idle.
     */
    protected void _callHandling(){
        _phoneListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if(state==TelephonyManager.CALL_STATE_RINGING){
                    BackgroundSoundService.playIdle(false);
                } else if(state==TelephonyManager.CALL_STATE_IDLE){
                    BackgroundSoundService.playIdle(true);
                } else if(state==TelephonyManager.CALL_STATE_OFFHOOK){
                    BackgroundSoundService.playIdle(false);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(_phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen account name is saved under KEY_ACCOUNT_NAME, so _updateDemoToken now starts
        // the token task instead of opening the picker again.
        if (REQUEST_CODE_PICK_ACCOUNT == requestCode) {
            if (RESULT_OK == resultCode) {
                String email =
                        data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // With the account name acquired, go get the auth token.
                new SecurePreferences(this).edit().putString(KEY_ACCOUNT_NAME, email).commit();

                _updateDemoToken();

            } else if (resultCode == RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                // Notify users that they must pick an account to proceed.
                MessageBox.showOk(this, getResources().getString(R.string.accountMessage));
            }
        } else if ((requestCode == REQ_SIGN_IN_REQUIRED) && (RESULT_OK == resultCode)) {
            // Google sign-in or account choosing approved - obtain token
            _updateDemoToken();
        } else if (SEND_EMAIL_CODE == requestCode && RESULT_OK == resultCode ) {
            // The mail screen answered OK, so the server is told to send the mail; DemoMailEvent
            // reports the outcome.
            String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);
            if(token != null) {
                DemoMail.makeRequest(_demoRetrofit, token);
            }
        } else if (requestCode == REQUEST_CODE_BONUS) {
            // The bonus countdown is reloaded whatever the bonus screen returned, and the balance
            // only when it returned OK.
            String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);
            if(token != null) {
                DemoBonusTimer.makeRequest(_demoRetrofit, token);
                if(RESULT_OK == resultCode) {
                    DemoBalance.makeRequest(_demoRetrofit, token);
                }
            }
        } else if (requestCode == UNLOCK_CODE_BUY) {
            if(RESULT_OK == resultCode) {
                // The unlock screen answered OK, so the game ID it carried is bought;
                // DemoBuyLevelEvent handles the answer.
                String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);
                if(token != null){
                    DemoBuyLevel.makeRequest(_demoRetrofit, token, data.getExtras().getString("gameID"));
                }
            }
        } else if (requestCode == GAME_ACTIVITY_CODE) {
            // the game may ask to open the shop via the show_shop extra
            if(data != null && data.getExtras().getBoolean("show_shop", false)) {
                // The game asked for the shop, which opens without waiting for a result.
                Intent intent = new Intent("com.vulkan.action.clickshop");
                startActivity(intent);
            }
        } else if (requestCode == OPEN_CODE_BUY) {
            // Result of the new-game screen: OK runs the game whose ID it returns.
            if(RESULT_OK == resultCode) {
                _runGame(data.getExtras().getString("gameID"));
            }
        } else if (REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR == requestCode ) {
            // Returning OK from the Play Services error dialog retries the Google token; anything
            // else repeats the account message.
            if(RESULT_OK == resultCode){
                _updateDemoToken();
            }
            else{
                MessageBox.showOk(this, getResources().getString(R.string.accountMessage));
            }
        } else if (requestCode == REG_ACTIVITY_CODE) {
            // Registration succeeded on the form: credentials wait under temporary keys until
            // MoneyRegEvent promotes them, and the account is created in USD or RUB as chosen.
            if(RESULT_OK == resultCode) {
                String email = data.getExtras().getString("email");
                String pass = data.getExtras().getString("pass");
                boolean isUsd = data.getExtras().getBoolean("usd");
                SecurePreferences.Editor prefs = new SecurePreferences(this).edit();
                prefs.putString(MONEY_TEMP_EMAIL, email).commit();
                prefs.putString(MONEY_TEMP_PASS, pass).commit();

                // The device IPv4 address is read from the Wi-Fi connection and formatted in
                // dotted form for the registration request.
                WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                int ipNum = info.getIpAddress();
                String ip = Formatter.formatIpAddress(ipNum);

                MoneyReg.makeRequest(_moneyRetrofit, email, pass, ip, isUsd ? "USD" : "RUB");
            }
            else if(resultCode == RESULT_FIRST_USER) { // login case
                // RESULT_FIRST_USER from registration means the user chose to log in; the login
                // screen is prefilled with the saved money email, or with the Google account name
                // when none is saved.
                Intent intent = new Intent("com.vulkan.action.clickauth");
                SecurePreferences prefs = new SecurePreferences(this);
                String nickname = prefs.getString(MONEY_EMAIL, null);
                if(nickname == null){
                    nickname = prefs.getString(KEY_ACCOUNT_NAME, null);
                }

                intent.putExtra("email", nickname);
                startActivityForResult(intent, AUTH_ACTIVITY_CODE);
            }
        } else if (requestCode == AUTH_ACTIVITY_CODE) {
            if(RESULT_OK == resultCode) {
                String email = data.getExtras().getString("email");
                String pass = data.getExtras().getString("pass");
                SecurePreferences.Editor prefs = new SecurePreferences(this).edit();
                prefs.putString(MONEY_TEMP_EMAIL, email).commit();
                prefs.putString(MONEY_TEMP_PASS, pass).commit();

                // The balance flag is set before the token request, so MoneyTokenEvent fetches the
                // balance right after storing the new token.
                _moneyBalanceRun = true;
                MoneyToken.makeRequest(_moneyRetrofit, email, pass);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // error signin to google
    }

    @Override
    public void onClick(View v) {
        SecurePreferences pref = new SecurePreferences(this);
        // Index of the game reached by level, the boundary between games opened by progress and
        // games that must be bought.
        int progress = pref.getInt(PROGRESS_PER_GAMES, 0);

        // Null from each onStart until DemoTokenEvent stores a new token; the bonus and shop
        // buttons do nothing until then.
        String token = pref.getString(DEMO_TOKEN, null);
        switch (v.getId()) {
            case R.id.timerBtn:
                if(token != null){
                    // The bonus request's answer, DemoGetBonusEvent, opens the bonus screen;
                    // clickOn reports the press under the bonus banner name.
                    DemoGetBonus.makeRequest(_demoRetrofit, token);
                    clickOn("bonus_banner");
                }
                break;
            case R.id.settingsBtn:
                Intent settingsIntent =
                        new Intent("com.vulkan.action.clicksettings");
                startActivity(settingsIntent);
                break;
            case R.id.unlockBtn: {
                final TextView unlockBtnTxt = (TextView) findViewById(R.id.unlockBtnTxt);
                // The label text tells the two uses apart: the unlock label searches for the next
                // locked game, while the play-on-money label, set by the banner callback in
                // onStart, reports that banner and restores the unlock label.
                if (unlockBtnTxt.getText().equals(getResources().getString(R.string.unlockBtn))) {
                    int closedLevel;
                    // Start one past the progress index; e.g. progress 2 in a list of 10 starts at
                    // 3, while a progress at or beyond the end keeps its own value.
                    if (progress < _dataSource.size()) {
                        closedLevel = progress + 1;
                    } else {
                        closedLevel = progress;
                    }

                    // Bought games are skipped, so with games 3 and 4 bought the search moves on
                    // to 5; it stops at the list size if every later game is bought.
                    while (closedLevel < _dataSource.size() && _availableGames.contains(_dataSource.get(closedLevel).gameID)) {
                        ++closedLevel;
                    }

                    // _clickOnGame clamps the index to the last game and decides between the
                    // unlock screen and running the game.
                    _clickOnGame(closedLevel, progress);
                }
                else{
                    clickOn("play_money_banner");
                    unlockBtnTxt.setText(R.string.unlockBtn);
                }

                break;
            }
            case R.id.shopBtn:
            case R.id.shopMoneyBtn:
                if(token != null){
                    Intent intent = new Intent("com.vulkan.action.clickshop");
                    startActivity(intent);
                    clickOn("shop_banner");
                }
                break;
            case R.id.playBtn:
            case R.id.playMoneyBtn: {
                // This plays the highest bought game above the progress index if there is one;
                // otherwise it plays the game reached by progress.
                // A progress past the list stands for its last game.
                int lastOpened = Math.min(progress, _dataSource.size() - 1);
                // The loop stops before reaching progress, so lastOpened stays there when nothing
                // higher is bought.
                for (int i = _dataSource.size() - 1; i > progress; i--) {
                    // With 10 games, progress 3 and only game 7 bought above it, game 7 runs; with
                    // nothing bought above, game 3 runs; with progress 12, index 9 runs and the
                    // loop never starts.
                    if (_availableGames.contains(_dataSource.get(i).gameID)) {
                        lastOpened = i;
                        break;
                    }
                }
                _runGame(_dataSource.get(lastOpened).gameID);
                break;
            }
        }
    }

    private void _clickOnGame(int position, int progress){
        // Nothing happens before a demo token has been stored.
        if(new SecurePreferences(this).getString(DEMO_TOKEN, null) == null){ // no token received
            return;
        }

        // The games array and _dataSource have the same length, so this is also the last list
        // index.
        int gamesLastNo = getResources().getStringArray(R.array.games).length - 1;
        if(position > gamesLastNo){
            position = gamesLastNo;
        }

        // A position that lands on the last game, including one clamped down to it, does nothing
        // here.
        if(!(position == gamesLastNo)){

            // buy game if need and if we are not on the last game
            if (position > progress && !_availableGames.contains(_dataSource.get(position).gameID)) {
                // buy game
                if (!InternetChecker.getInstance().isConnectionPresented()) {
                    MessageBox.showOk(this, getResources().getString(R.string.internetMessage));
                } else {
                    // The unlock screen gets the game's image name, price and ID and returns under
                    // UNLOCK_CODE_BUY.
                    Intent intent = new Intent("com.vulkan.action.clickunlock");
                    intent.putExtra("imageName", _dataSource.get(position).imageName);
                    intent.putExtra("price", _dataSource.get(position).price);
                    intent.putExtra("gameID", _dataSource.get(position).gameID);
                    startActivityForResult(intent, UNLOCK_CODE_BUY);
                }
            }
            else{
                // Games at or below the progress index, or already bought, run directly.
                _runGame(_dataSource.get(position).gameID);
            }
        }
    }

    private void _runGame(String gameID){
        // Running needs both a connection and a demo token; the server answers with
        // DemoRunGameEvent carrying the game URL.
        if (!InternetChecker.getInstance().isConnectionPresented()) {
            MessageBox.showOk(this, getResources().getString(R.string.internetMessage));
        }
        else {
            String wlToken = new SecurePreferences(this).getString(DEMO_TOKEN, null);
            if(wlToken != null) {
                DemoRunGame.makeRequest(_demoRetrofit, wlToken, gameID);
            }
        }
    }

    /**
     * Each temporary value is copied only if present, and both temporary keys are removed either
     * way, so a second call does not overwrite saved credentials with nothing.
     */
    private void _moveMoneyMailPass(){
        SecurePreferences prefs = new SecurePreferences(this);
        String email = prefs.getString(MONEY_TEMP_EMAIL, null);
        if(email != null) {
            prefs.edit().putString(MONEY_EMAIL, email).commit();
        }

        String pass = prefs.getString(MONEY_TEMP_PASS, null);
        if(pass != null) {
            prefs.edit().putString(MONEY_PASS, pass).commit();
        }
        prefs.edit().remove(MONEY_TEMP_EMAIL).commit();
        prefs.edit().remove(MONEY_TEMP_PASS).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The saved demo token is dropped on each start so every token-dependent action waits for
        // a fresh one from the server.
        new SecurePreferences(this).edit().remove(DEMO_TOKEN).commit();

        // Unless a banners answer has already cleared _isModerated, this takes the demo path even
        // when money mode was saved.
        _updateAuth(new SecurePreferences(this).getBoolean(IS_VIP_MODE, false) && !_isModerated);
        _updateUIModerateMode();
        // Fetches the money balance when money mode is saved and allowed.
        _moneyBalanceRequest();
        _callHandling();

        BackgroundSoundService.playIdle(true);

        // The play_money_banner callback swaps the unlock label to the play-on-money text that
        // onClick checks for.
        _runBanner("lobby_banner", null);
        _runBanner("lobby_banner2", null);
        _runBanner("shop_banner", null);
        _runBanner("bonus_banner", null);
        _runBanner("play_money_banner", new CallBack() {
            @Override
            public void bannerWasShown(String eventName) {
                ((TextView) findViewById(R.id.unlockBtnTxt)).setText(R.string.playOnMoney);
            }
        });
    }

    @Override
    protected void onStop() {
        // The phone listener created in onStart is unregistered here, before the activity stops.
        BackgroundSoundService.playIdle(false);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(_phoneListener,PhoneStateListener.LISTEN_NONE);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch the timer button after the activity is
        // gone.
        if(_bonusTimer != null)
            _bonusTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        runTextLine();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the phrase rotation started by runTextLine in onResume.
        _phraseTimer.cancel();

    }

    private void _updateAuth(boolean isVipMode){
        SecurePreferences prefs = new SecurePreferences(this);
        String email = prefs.getString(MONEY_EMAIL, null);
        String pass = prefs.getString(MONEY_PASS, null);
        // Money mode needs saved permanent credentials; without them the demo Google token is
        // fetched instead.
        if(isVipMode && email != null && pass != null) {
            // Money mode is asked for: the token answer is followed by one balance request.
            _moneyBalanceRun = true;
            MoneyToken.makeRequest(_moneyRetrofit, email, pass);
        }
        else{
            _updateDemoToken();
        }
    }

    private void runTextLine(){
        final TextView tv = (TextView)findViewById(R.id.notificationTxt);
        // A TextView only scrolls as a marquee while selected.
        tv.setSelected(true);

        // The 20-second interval equals the total, so only onFinish matters; setRandomPhrase
        // restarts the timer, which turns it into a repeating 20-second loop.
        _phraseTimer = new CountDownTimer(20000, 20000) { // run every 20 seconds

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                setRandomPhrase(tv);
            }
        };
        // Shows the first phrase at once; this must come after the timer is assigned, because
        // setRandomPhrase cancels and starts it.
        setRandomPhrase(tv);
    }

    private void _setUIPaneMode(boolean isVip){
        TextView line = (TextView)findViewById(R.id.notificationTxt);
        View bonus = findViewById(R.id.bonusView);

        float scale = getResources().getDisplayMetrics().density;

        View funPane = findViewById(R.id.funPane);
        View moneyPane = findViewById(R.id.moneyPane);

        if(isVip && !_isModerated){
            bonus.setVisibility(View.GONE);

            // Width in pixels from dp, rounded: 345 dp at density 2.0 gives 690.5 and so 690
            // pixels.
            line.getLayoutParams().width = (int)(345 * scale + 0.5f);
            line.requestLayout();

            funPane.setVisibility(View.GONE);
            moneyPane.setVisibility(View.VISIBLE);
        }
        else{
            bonus.setVisibility(View.VISIBLE);

            line.getLayoutParams().width = (int)(210 * scale + 0.5f);
            line.requestLayout();

            funPane.setVisibility(View.VISIBLE);
            moneyPane.setVisibility(View.GONE);
        }
        // The chosen pane is saved, so onStart and _moneyBalanceRequest follow the same mode next
        // time.
        new SecurePreferences(this).edit().putBoolean(IS_VIP_MODE, isVip).commit();
    }


    private void _updateUIModerateMode(){
        final TextView line = (TextView)findViewById(R.id.notificationTxt);
        ToggleButton button = (ToggleButton)findViewById(R.id.demoVipSwitch);
        TextView demo = (TextView)findViewById(R.id.demoTxt);
        TextView vip = (TextView)findViewById(R.id.vipTxt);
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;

        View bonus = findViewById(R.id.bonusView);

        View funPane = findViewById(R.id.funPane);
        View moneyPane = findViewById(R.id.moneyPane);

        // In moderated mode the switch and its labels are hidden, the fun pane is forced and the
        // text line widens to 316 dp with no left margin.
        if(_isModerated){
            button.setVisibility(View.GONE);
            demo.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);

            bonus.setVisibility(View.VISIBLE);

            if(lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)lp).leftMargin = 0;
            }
            lp.width = (int) (316 *scale + 0.5f);
            line.requestLayout();

            funPane.setVisibility(View.VISIBLE);
            moneyPane.setVisibility(View.GONE);
        }
        else{
            button.setVisibility(View.VISIBLE);
            demo.setVisibility(View.VISIBLE);
            vip.setVisibility(View.VISIBLE);

            // Not moderated: the layout follows the current switch state without writing
            // IS_VIP_MODE, and the line gets a 25 dp left margin.
            if(button.isChecked()){
                bonus.setVisibility(View.GONE);

                line.getLayoutParams().width = (int)(345 * scale + 0.5f);

                funPane.setVisibility(View.GONE);
                moneyPane.setVisibility(View.VISIBLE);
            }
            else{
                bonus.setVisibility(View.VISIBLE);

                line.getLayoutParams().width = (int)(210 * scale + 0.5f);

                funPane.setVisibility(View.VISIBLE);
                moneyPane.setVisibility(View.GONE);
            }

            if(lp instanceof ViewGroup.MarginLayoutParams) {

                ((ViewGroup.MarginLayoutParams)lp).leftMargin = (int)(25 *scale + 0.5f);
                line.requestLayout();
            }

        }
    }

    private void setRandomPhrase(final TextView tv){
        String[] notifs = getResources().getStringArray(R.array.notifications);
        Random r = new Random();
        int notifIndex = r.nextInt(notifs.length);
        // Each entry is split at its first '|' and a random number from 0 to 2015 is placed
        // between the parts, so "A|B" becomes "A" + n + "B".
        String[] result = notifs[notifIndex].split("\\|", 2);
        String head = result[0] + String.valueOf(r.nextInt(2016));
        String phrase = head + result[1];
        tv.setText(phrase);
        // Cancel then start restarts the 20-second wait from now.
        _phraseTimer.cancel();
        _phraseTimer.start();
    }

    private void _setDemoUserProgress(int progress){
        SecurePreferences pref = new SecurePreferences(this);

        int gamesLastNo = getResources().getStringArray(R.array.games).length - 1;

        // The numerator and denominator share gamesLastNo, so this is progress / 5 in integer
        // division: level 12 gives game index 2.
        int gameNo = gamesLastNo * progress / (gamesLastNo * LEVELS_BETWEEN_GAMES); // number of current game on d-scroll-list

        // The remainder in levels becomes a percent of one step: 12 % 5 = 2, and 2 * 100 / 5 = 40.
        int percentBetweenGames = progress % LEVELS_BETWEEN_GAMES * 100 / LEVELS_BETWEEN_GAMES;

        pref.edit().putInt(PROGRESS_PER_GAMES, gameNo).commit();
        pref.edit().putInt(PROGRESS_BETWEEN_GAMES, percentBetweenGames).commit();

        // Both values are written before the adapter is updated, because _updateDemoProgress reads
        // them back from preferences.
        _updateDemoProgress();

        _levelTxt.setText(getResources().getString(R.string.levelPane, progress));
    }

    private int _getDemoUserProgress(){
        SecurePreferences pref = new SecurePreferences(this);
        int gameNo = pref.getInt(PROGRESS_PER_GAMES, 0);
        int percentBetweenGames = pref.getInt(PROGRESS_BETWEEN_GAMES, 0);
        // Reverses _setDemoUserProgress: index 2 and 40 percent give 2 * 5 + 40 * 5 / 100 = 12,
        // exact because the percent is always a multiple of 20.
        return gameNo * LEVELS_BETWEEN_GAMES + percentBetweenGames * LEVELS_BETWEEN_GAMES / 100;
    }

    private void _updateDemoProgress(){
        SecurePreferences pref = new SecurePreferences(this);
        int gameNo = pref.getInt(PROGRESS_PER_GAMES, 0);
        int percentBetweenGames = pref.getInt(PROGRESS_BETWEEN_GAMES, 0);
        ((LayoutAdapter)_gameView.getAdapter()).setProgress(gameNo, percentBetweenGames);
    }

    private int _getDemoAvailableGames() {
        int progress = _getDemoUserProgress();

        int gamesLastNo = getResources().getStringArray(R.array.games).length - 1;
        int gameNo = gamesLastNo * progress / (gamesLastNo * LEVELS_BETWEEN_GAMES); // number of current game on d-scroll-list

        // Level 12 reaches index 2, so games 0 to 2 count as 3, plus every bought ID, whether or
        // not it lies below the progress.
        return gameNo + 1 + _availableGames.size(); // games opened by progress plus bought ones
    }

    private void _showYouGotNewGame(int position){
        Intent intent = new Intent("com.vulkan.action.clickopen");
        intent.putExtra("imageName", _dataSource.get(position).imageName);
        intent.putExtra("gameID", _dataSource.get(position).gameID);
        // The new-game screen returns under OPEN_CODE_BUY, whose OK result runs the game.
        startActivityForResult(intent, OPEN_CODE_BUY);
    }

    private void _startBonusTimer(long milliseconds){
        // A new answer replaces the countdown that an earlier one started.
        if(_bonusTimer != null)
            _bonusTimer.cancel();
        // Zero or a negative difference means the bonus is ready now: the button is enabled and
        // pulses.
        if(milliseconds <= 0) {
            _timerBtn.setText(getResources().getString(R.string.takeBonus));
            _timerBtn.setEnabled(true);
            _timerBtn.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
        }
        else{
            _timerBtn.clearAnimation();
            _bonusTimer = new CountDownTimer(milliseconds, 1000) {
                public void onTick(long millis) {
                    // Splits the remaining time for display: 3,725,000 ms shows 01:02:05; hours
                    // wrap at 24, so 25 hours shows as 01:00:00.
                    long second = (millis / 1000) % 60;
                    long minute = (millis / (1000 * 60)) % 60;
                    long hour = (millis / (1000 * 60 * 60)) % 24;

                    _timerBtn.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    // The button stays disabled while the countdown runs and is enabled again in
                    // onFinish.
                    _timerBtn.setEnabled(false);
                }

                public void onFinish() {
                    _timerBtn.setText(getResources().getString(R.string.takeBonus));
                    _timerBtn.setEnabled(true);
                    _timerBtn.startAnimation(AnimationUtils.loadAnimation(LobbyActivity.this, R.anim.pulse));
                }
            }.start();
        }
    }

    private void _runSuspendedMoneyRequests() {
        SecurePreferences prefs = new SecurePreferences(this);

        String token = prefs.getString(MONEY_TOKEN, null);
        String userID = prefs.getString(MONEY_USER_ID, null);

        // Runs the balance at most once per armed flag, then clears it so later token answers do
        // not repeat it.
        if (_moneyBalanceRun) {
            MoneyBalance.makeRequest(_moneyRetrofit, token, userID);
            _moneyBalanceRun = false;
        }
    }

    private void _moneyBalanceRequest() {
        SecurePreferences prefs = new SecurePreferences(this);

        String token = prefs.getString(MONEY_TOKEN, null);
        String userID = prefs.getString(MONEY_USER_ID, null);

        // In allowed money mode the flag is armed first; with a saved token the balance is fetched
        // directly, otherwise the token request's answer fetches it through the flag.
        if (new SecurePreferences(this).getBoolean(IS_VIP_MODE, false) && !_isModerated) {
            _moneyBalanceRun = true;
            if (token != null && userID != null) {
                MoneyBalance.makeRequest(_moneyRetrofit, token, userID);
            } else {
                String email = prefs.getString(MONEY_EMAIL, null);
                String pass = prefs.getString(MONEY_PASS, null);
                if (email != null && pass != null) {
                    MoneyToken.makeRequest(_moneyRetrofit, email, pass);
                }
            }
        }
    }

    public void onEvent(MoneyRegEvent event){
        // A successful registration only promotes the temporary credentials; no token is requested
        // here.
        _moveMoneyMailPass();
    }

    public void onEvent(MoneyBalanceEvent event){
        TextView moneyBalanceTxt = (TextView)findViewById(R.id.digitsMoneyTxt);
        moneyBalanceTxt.setText(String.valueOf(event.getBalance()));
    }

    public void onEvent(MoneyTokenEvent event){
        _moveMoneyMailPass();

        SecurePreferences.Editor prefs = new SecurePreferences(this).edit();

        // Stored before the balance is fetched, since _runSuspendedMoneyRequests reads them from
        // preferences.
        prefs.putString(MONEY_TOKEN, event.getToken()).commit();
        prefs.putString(MONEY_USER_ID, event.getUserID()).commit();

        ToggleButton tb = (ToggleButton)findViewById(R.id.demoVipSwitch);
        // The swallow flag is set only if setChecked will actually change the switch; setting it
        // when already checked would eat the user's next toggle.
        _isSilentCheck = !tb.isChecked();
        tb.setChecked(true);
        // _setUIPaneMode also saves IS_VIP_MODE as true.
        _setUIPaneMode(true);
        new SecurePreferences(this).edit().putBoolean(IS_VIP_MODE, true);

        _runSuspendedMoneyRequests();
    }

    public void onEvent(MoneyErrorEvent event){
        SecurePreferences prefs = new SecurePreferences(this);
        String email = prefs.getString(MONEY_EMAIL, null);
        String pass = prefs.getString(MONEY_PASS, null);
        // A money error retries the token with saved credentials; without them nothing further
        // happens.
        if(email != null && pass != null) {
            MoneyToken.makeRequest(_moneyRetrofit, email, pass);
        }
    }

    public void onEvent(DemoBalanceEvent event){
        TextView funBalanceTxt = (TextView)findViewById(R.id.moneyTxt);
        funBalanceTxt.setText(String.valueOf(event.getBalance()));
    }

    public void onEvent(DemoProgressEvent event){
        ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar);
        TextView minMax = (TextView)findViewById(R.id.minMaxLevelTxt);
        // The bar spans the current level: previous 100, next 250 and exp 160 give max 150,
        // progress 60 and the text "60 / 150".
        int expDiff = event.getExpNext() - event.getExpPrev();

        int currExp = event.getExp() - event.getExpPrev();

        progress.setMax(expDiff);
        progress.setProgress(currExp);
        minMax.setText(String.valueOf(currExp)+ " / " + String.valueOf(expDiff));

        SecurePreferences pref = new SecurePreferences(this);
        // Game index reached before this answer is applied, compared below with the index after
        // it.
        int lastAvailableGameNo = pref.getInt(PROGRESS_PER_GAMES, 0);

        // The level-up screen opens only when the level rose above the stored one and is above 1.
        if (event.getLevelNo() > _getDemoUserProgress() && event.getLevelNo() > 1) {
            Intent intent = new Intent("com.vulkan.action.clicklevel");
            intent.putExtra("RICH_NEW_LEVEL", event.getLevelNo());
            intent.putExtra("PRIZE_COINS", event.getReward());
            startActivity(intent);
        }

        _setDemoUserProgress(event.getLevelNo()); // update progress next
        int newAvailableGameNo = pref.getInt(PROGRESS_PER_GAMES, 0);

        int gamesLastNo = getResources().getStringArray(R.array.games).length - 1;
        // New games are announced only while the reached index is within the list.
        if(newAvailableGameNo <= gamesLastNo) {
            int diff = newAvailableGameNo - lastAvailableGameNo;
            for (int i = 0; i < diff; ++i) {
                // Walks down from the new index: moving from index 1 to 3 gives diff 2 and checks
                // indices 3 and 2, skipping games already bought.
                int idx = newAvailableGameNo - i;
                if (!_availableGames.contains(_dataSource.get(idx).gameID)) {
                    _showYouGotNewGame(idx);

                    // refresh the list of unlocked games
                    String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);
                    if (token != null) {
                        // Each announced game also refreshes the unlocked set.
                        DemoUnlockedGames.makeRequest(_demoRetrofit, token);
                    }
                }
            }
        }
    }

    public void onEvent(DemoUnlockedGamesEvent event){
        // The server's list replaces the local set and is saved, so the rebuilt list in
        // _loadGameList reads the same IDs back.
        _availableGames = new HashSet<>(event.getOpenedGames());
        new SecurePreferences(this).edit().putStringSet(AVAILABLE_GAMES, _availableGames).commit();

        // Rebuilds the adapter so each entry's available flag matches the new set.
        _loadGameList();

        // Once more than three games count as available, the mail screen opens; the flag is saved
        // right away so it never opens again.
        if(_getDemoAvailableGames() > SEND_MAIL_AFTER && !new SecurePreferences(this).getBoolean(EMAIL_WAS_SHOWN, false)){
            Intent intent = new Intent("com.vulkan.action.clickmail");
            startActivityForResult(intent, SEND_EMAIL_CODE);
            new SecurePreferences(this).edit().putBoolean(EMAIL_WAS_SHOWN, true).commit();
        }
    }

    public void onEvent(DemoMailEvent event){
        if(event.isSent()){
            Toast.makeText(this, R.string.toastMail, Toast.LENGTH_LONG).show();
        }
    }

    public void onEvent(DemoBonusTimerEvent event){
        // The difference is the remaining wait in milliseconds; zero or less enables the button at
        // once.
        _startBonusTimer(event.getDifference());
    }

    public void onEvent(DemoGetBonusEvent event){
        if(event.isSuccessful()) {
            Intent intent = new Intent("com.vulkan.action.clickbonus");
            // The bonus screen returns under REQUEST_CODE_BONUS, which reloads the timer and on OK
            // the balance.
            intent.putExtra("BONUS_VALUE", 200);
            startActivityForResult(intent, REQUEST_CODE_BONUS);
        }
    }

    public void onEvent(DemoBuyBalanceTransportEvent event){
        String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);
        if(token != null){
            // Forwards a shop purchase (product ID, purchase token and amount) to the server;
            // DemoBuyBalanceEvent shows the new balance.
            DemoBuyBalance.makeRequest(_demoRetrofit, token, event.getProdID(), event.getPurchaseToken(), event.getAmount());
        }
    }

    public void onEvent(DemoBuyBalanceEvent event){
        TextView funBalanceTxt = (TextView)findViewById(R.id.moneyTxt);
        funBalanceTxt.setText(String.valueOf(event.getBalance()));
    }

    public void onEvent(DemoBuyLevelEvent event){
        String token = new SecurePreferences(this).getString(DEMO_TOKEN, null);

        if(event.isSuccessful()){
            if(token != null){
                // A successful purchase refreshes the unlocked set, and the bought game's new-game
                // screen opens.
                DemoUnlockedGames.makeRequest(_demoRetrofit, token);
            }

            // The search starts at index 1, so the first game is never matched here.
            for (int i = 1; i < _dataSource.size(); ++i) { // find position of just opened unlock
                if (_dataSource.get(i).gameID.equals(event.getProdID())) {
                    _showYouGotNewGame(i);
                    break;
                }
            }
        }
        else{
            // A failed purchase opens the shop.
            if(token != null) {
                Intent intent = new Intent("com.vulkan.action.clickshop");
                startActivity(intent);
            }
        }
    }

    public void onEvent(DemoRunGameEvent event){
        String url = event.getUrl();
        // The flag is appended with '&' as a further query parameter; the game returns under
        // GAME_ACTIVITY_CODE.
        url += "&nofullscreen=true";
        startActivityForResult(
                new Intent("com.vulkan.action.playgame", Uri.parse(url)), GAME_ACTIVITY_CODE);
    }

    @Override
    public void onEvent(DemoBannersEvent event){
        // The base class handles the banners first; the moderation flag then decides which
        // controls the lobby shows.
        super.onEvent(event);
        _isModerated = event.getModerateMode();
        _updateUIModerateMode();
    }

    public void onEvent(ErrorMessageEvent event){
        MessageBox.showOk(this, event.getErrorMessage());
    }

    private void _updateDemoToken(){
        String email = new SecurePreferences(this).getString(KEY_ACCOUNT_NAME, null);
        // Without a saved account the picker opens, and its result retries this method with the
        // chosen name.
        if (email == null) {
            _pickUserAccount();
        }
        else {
            new GetGoogleTokenTask().execute(email);
        }
    }

    private void _pickUserAccount() {
        String[] accountTypes = new String[]{"com.google"};
        // Offers only Google accounts; the result returns under REQUEST_CODE_PICK_ACCOUNT.
        Intent accountPicker = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);
        startActivityForResult(accountPicker, REQUEST_CODE_PICK_ACCOUNT);
    }

    public void onEvent(DemoTokenEvent event){
        // Stored first, since the click handlers and later result handlers read the demo token
        // from preferences.
        new SecurePreferences(this).edit().putString(DEMO_TOKEN, event.getToken()).commit();

        DemoBalance.makeRequest(_demoRetrofit, event.getToken());

        DemoProgress.makeRequest(_demoRetrofit, event.getToken());

        DemoUnlockedGames.makeRequest(_demoRetrofit, event.getToken());

        DemoBonusTimer.makeRequest(_demoRetrofit, event.getToken());

        ToggleButton tb = (ToggleButton)findViewById(R.id.demoVipSwitch);
        // Demo mode forces the switch off; the listener's callback is swallowed only if the switch
        // was on, since unchecking then fires it.
        _isSilentCheck = tb.isChecked();
        tb.setChecked(false);
        new SecurePreferences(this).edit().putBoolean(IS_VIP_MODE, false).commit();
    }

    private class GetGoogleTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, because GoogleAuthUtil.getToken blocks on network and
            // account access.
            String accountName = params[0];
            String scopes = "oauth2:email profile";
            String token = null;
            try {
                // On failure the token stays null and is still passed to DemoToken.makeRequest in
                // onPostExecute.
                token = GoogleAuthUtil.getToken(LobbyActivity.this, new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), scopes);
            } catch (GoogleAuthException e) {
                // Dialogs and new activities must be started on the UI thread, so the error is
                // handled there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        // GooglePlayServicesAvailabilityException is a subclass of
                        // UserRecoverableAuthException, so it must be tested first to get the Play
                        // Services error dialog.
                        if (e instanceof GooglePlayServicesAvailabilityException) {
                            int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                            GoogleApiAvailability.getInstance()
                                    .getErrorDialog(LobbyActivity.this, statusCode, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR).show();
                        } else if (e instanceof UserRecoverableAuthException) {
                            // recoverable exception
                            LobbyActivity.this.startActivityForResult(((UserRecoverableAuthException) e).getIntent(), REQ_SIGN_IN_REQUIRED);
                        }
                    }
                });
            } catch (IOException e) {
                // A network error is only logged; the null token still goes on to the demo token
                // request.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
            return token;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread; the server's answer arrives as DemoTokenEvent.
            DemoToken.makeRequest(_demoRetrofit, LobbyActivity.this, s);
        }
    }

    ArrayList<LayoutAdapter.Data> _loadData() {
        // Reloads the saved unlocked set, with an empty set when none has been saved yet.
        _availableGames = new SecurePreferences(this).getStringSet(AVAILABLE_GAMES, new HashSet<String>());

        // The same list object is reused and cleared, so an adapter built earlier sees the same
        // list.
        if (_dataSource == null) {
            _dataSource = new ArrayList<>();
        }
        _dataSource.clear();

        String[] games = getResources().getStringArray(R.array.games);

        for (String s : games) {
            // Each entry has the form image|id|price; the limit of 3 keeps any further '|' inside
            // the price.
            String[] result = s.split("\\|", 3); // image name, game ID and price separated by '|'
            LayoutAdapter.Data res = new LayoutAdapter.Data();
            res.imageName = result[0];
            res.gameID = result[1];
            res.price = result[2];
            res.available = _availableGames.contains(res.gameID);

            _dataSource.add(res);
        }

        return _dataSource;
    }

    private void _loadGameList(){
        _gameView = (RecyclerView)findViewById(R.id.listView);
        // A new adapter is set on every call, and it must be in place before _updateDemoProgress
        // casts and updates it.
        _gameView.setAdapter(new LayoutAdapter(_loadData()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        _gameView.setLayoutManager(layoutManager);
        _gameView.setHasFixedSize(true);
        _updateDemoProgress();

        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new GameViewOnGestureListener());
        // The list is loaded again on each unlocked-games answer; its earlier listener goes.
        if (_gameTouchListener != null)
            _gameView.removeOnItemTouchListener(_gameTouchListener);
        _gameTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false lets the list keep scrolling; the detector only watches touches
                // to spot single taps.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        };
        _gameView.addOnItemTouchListener(_gameTouchListener);
    }

    private class GameViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap with the same event time as the last handled one is ignored, so one tap never
            // opens a game twice.
            if(_eventTime != e.getEventTime()) {
                View view = _gameView.findChildViewUnder(e.getX(), e.getY());

                if (view != null) {
                    Rect r = new Rect();
                    // getHitRect gives the image bounds within the item view, so the tap point is
                    // moved into item coordinates before the test.
                    view.findViewById(R.id.game_visual).getHitRect(r);

                    float x = e.getX() - view.getLeft();
                    float y = e.getY() - view.getTop();

                    if (r.contains((int) x, (int) y)) {
                        int idx = _gameView.getChildAdapterPosition(view);
                        // NO_POSITION comes back for a view that no longer maps to an adapter
                        // entry, such as one being removed.
                        if (idx == RecyclerView.NO_POSITION) {
                            return super.onSingleTapConfirmed(e);
                        }

                        int progress = new SecurePreferences(LobbyActivity.this).getInt(PROGRESS_PER_GAMES, 0);

                        // Recorded before _clickOnGame, so a repeated callback for this tap is
                        // rejected even if that call opens another screen.
                        _eventTime = e.getEventTime(); // reject immediate repetitions
                        _clickOnGame(idx, progress);
                    }
                }
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
