package com.lornera.moneystar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.Transition;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentListenOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lornera.moneystar.adapters.ImageAdapter;
import com.lornera.moneystar.model.UserTask;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.DialogUtils;
import com.lornera.moneystar.utils.Utils;

public class FullImageActivity extends AppCompatActivity {

    private static final String TAG = "FullImageActivity";

    public static final String VIEW_NAME_HEADER_IMAGE = "detail:header:image";

    public static final String VIEW_NAME_HEADER_TITLE = "detail:header:title";

    ImageView imageView;

    DatabaseReference database, databaseReference;
    private ValueEventListener taskListener;
    String uid;

    int position;
    ImageAdapter imageAdapter;

    int click, impression, clickData, impressionData;


    private AdView mAdView1;
    private AdView mAdView2;
    InterstitialAd mInterstitialAd;

    int impressionCount;
    String id;

    public static final String EXTRA_PARAM_ID = "detail:_id";
    private String task;
    private String taskID;

    private FirebaseFirestore db;
    private DocumentReference user;
    private DocumentListenOptions documentListenOptions;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Utils.setUpAds(this);

        setUpAds();

        Intent intent = getIntent();

        position = intent.getExtras().getInt(EXTRA_PARAM_ID);
        task = intent.getExtras().getString("task");

        if (task.equals("Task_1"))
            taskID = "1";
        else if (task.equals("Task_2"))
            taskID = "2";
        else if (task.equals("Task_3"))
            taskID = "3";
        else if (task.equals("Task_4"))
            taskID = "4";
        else if (task.equals("Task_5"))
            taskID = "5";
        else if (task.equals("Task_6"))
            taskID = "6";

        imageAdapter = new ImageAdapter(this);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            uid = user.getUid();
        }

        database = FirebaseDatabase.getInstance().getReference();

        databaseReference = database.child("Users").child(uid).child(task);

        taskListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final UserTask userTask = dataSnapshot.getValue(UserTask.class);

                if (userTask != null) {

                    click = userTask.getClick();
                    impression = userTask.getImpression();

                    // Tasks 2 and 5 ask for no click, as their cards show.
                    if (userTask.getImpression() >= 30 && (userTask.getClick() >= 1 || task.equals("Task_2") || task.equals("Task_5"))) {
                            float amt = Utils.getAmt(task);
                            database.child("Users").child(uid).child("Wallet").push().setValue(new Wallet(task, amt, false, ServerValue.TIMESTAMP));

                            databaseReference.setValue(new UserTask(0, 0));

                            DialogUtils.makeDialog(FullImageActivity.this, "COMPLETED " + task, "You are successfully completed " + task + ".", new DialogUtils.onDialogUtilsOkClick() {
                                @Override
                                public void onOKClick() {


                                    Bundle bundle = new Bundle();
                                    bundle.putString("task", task);
                                    bundle.putString("taskId", taskID);
                                    startActivity(new Intent(FullImageActivity.this, TaskHomeActivity.class).putExtras(bundle));
                                    supportFinishAfterTransition();
                                }
                            }, null);

                        shouldShowAd = false;
                    }
                } else {
                    click = 0;
                    impression = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(FullImageActivity.this, R.string.unable_to_process, Toast.LENGTH_SHORT).show();
            }
        });



        imageView = (ImageView) findViewById(R.id.full_image_view);

        ViewCompat.setTransitionName(imageView, VIEW_NAME_HEADER_IMAGE);

        loadItem();
    }

    int adCloseCount = 0;
    private boolean shouldShowAd = true;

    private void setUpAds() {

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView1 = (AdView) findViewById(R.id.adView1);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);

        mAdView2 = (AdView) findViewById(R.id.adView2);

        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.d(TAG, "onAdLoaded: ");

                if (shouldShowAd) {
                    mInterstitialAd.show();
                    shouldShowAd = false;

                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "onAdFailedToLoad: ");

            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened: ");

            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication: ");
                click++;

                databaseReference.child("click").setValue(click);
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed: ");

                // The first close shows the interstitial once more; the second one counts an impression.
                if (adCloseCount == 0) {
                    shouldShowAd = true;
                    adCloseCount++;
                } else if (adCloseCount == 1) {
                    shouldShowAd = false;

                    impression++;
                    databaseReference.child("impression").setValue(impression);

                }


                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
        });

        getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                Log.d(TAG, "onTransitionStart: ");
            }

            @Override
            public void onTransitionEnd(Transition transition) {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                Log.d(TAG, "onTransitionEnd: ");
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                Log.d(TAG, "onTransitionCancel: ");
            }

            @Override
            public void onTransitionPause(Transition transition) {
                Log.d(TAG, "onTransitionPause: ");
            }

            @Override
            public void onTransitionResume(Transition transition) {
                Log.d(TAG, "onTransitionResume: ");
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReference.removeEventListener(taskListener);
    }

    private void loadItem() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && addTransitionListener()) {
            loadThumbnail();

        } else {
            loadFullSizeImage();
        }
    }

    private void loadThumbnail() {

        imageView.setImageResource(imageAdapter.mThumbIds[position]);

    }

    private void loadFullSizeImage() {

        imageView.setImageResource(imageAdapter.mThumbIds[position]);

    }

    private boolean addTransitionListener() {
        final Transition transition = getWindow().getSharedElementEnterTransition();

        boolean listenerAdded = false;

        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    loadFullSizeImage();
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

            listenerAdded = true;
        }

        return listenerAdded;
    }
}
