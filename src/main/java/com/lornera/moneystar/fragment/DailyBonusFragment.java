/*
 * Runs a three-step daily bonus screen in which each tap on the shown image plays a rewarded video
 * ad, and each completed video ticks the next of three check marks. Progress lives in the booleans
 * imageOne, imageTwo and imageThree. They are seeded from the user's daily_bonus and
 * daily_bonus_status nodes in Firebase and advanced by onRewarded. The Next button swaps the shown
 * image for the second or third URL fetched from the images node, but only once the first step is
 * done. When all three flags are set, a 0.6 wallet entry is written through Utils, and on success
 * the bonus is marked as rewarded.
 */
package com.lornera.moneystar.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.lornera.moneystar.NavDrawerActivity;
import com.lornera.moneystar.R;
import com.lornera.moneystar.model.Wallet;
import com.lornera.moneystar.utils.OnTaskCompleteListener;
import com.lornera.moneystar.utils.Utils;
import com.squareup.picasso.Picasso;

public class DailyBonusFragment extends Fragment {

    private static final String TAG = "ContentValues";

    private String title;

    private BootstrapButton button;
    private ImageView imageView;

    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;

    private ImageView img1, img2, img3;

    /**
     * Completion flags for the three steps. They are only ever set to true, and always in the
     * order one, two, three, so imageTwo implies imageOne and imageThree implies both.
     */
    private boolean imageOne, imageTwo, imageThree;

    private RewardedVideoAd mRewardedVideoAd;
    private boolean shouldShowVideo = false; // set when the user asked for a video before the ad was loaded
    /**
     * Cleared when a video starts and set in onRewarded; onRewardedVideoAdClosed reads it to tell
     * a finished video from one closed early.
     */
    private boolean isRewardGained = false;

    /**
     * Boxed so that null means the daily_bonus value has not arrived yet or is absent; every read
     * checks for null before unboxing.
     */
    private Boolean isAlreadyRewarded; // is daily bonus already completed

    private TextView txt_no_task_available;

    /**
     * Kept so onDestroyView can detach this persistent listener, which would otherwise keep firing
     * and updating the views of the old layout.
     */
    private ValueEventListener dailyBonusListener;

    public DailyBonusFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the title in the arguments bundle rather than a constructor parameter, so it survives
     * the framework recreating the fragment through the empty constructor.
     */
    public static DailyBonusFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        DailyBonusFragment fragment = new DailyBonusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the toolbar title is left unchanged. The cast requires the host
        // activity to be a NavDrawerActivity.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            ((NavDrawerActivity) getActivity()).setToolBarTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily_bonus, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.setUpAds(getActivity());

        button = (BootstrapButton) view.findViewById(R.id.btn_next);
        imageView = (ImageView) view.findViewById(R.id.image_view);
        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);

        txt_no_task_available = (TextView) view.findViewById(R.id.txt_no_task_available);

        // Load image from firebase
        loadImagesFromFirebase();
        // This must run before any click can arrive, because both tap handlers and the start
        // dialog dereference mRewardedVideoAd.
        setUpAds(view);

        // Tapping the image is how a step is attempted; it does nothing once the day's bonus is
        // recorded as complete.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // check if add is already rewarded
                if (isAlreadyRewarded != null && isAlreadyRewarded) {
                    return;
                }

                // If an ad is ready, it plays now. Otherwise a load is started, and
                // shouldShowVideo makes onRewardedVideoAdLoaded play it as soon as it arrives.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    mRewardedVideoAd.loadAd(
                            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                            new AdRequest.Builder().build());
                    shouldShowVideo = true;
                }
            }
        });

        // Moves to the next image: with step one done it shows imgUrl2, with steps one and two
        // done it shows imgUrl3, and before step one it only shows a dialog. Example: after the
        // first video imageOne is true and imageTwo false, so imgUrl2 is loaded.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check if current image reward is completed
                if (imageOne) {
                    if (imageTwo) {
                        loadImage(imgUrl3);
                    } else {
                        loadImage(imgUrl2);
                    }
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Not Completed")
                            .setMessage("Please complete current task first")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user no progress is read, so every flag stays false and the screen
        // starts at step one.
        if (user != null) {

            // Check if daily bonus is already rewarded
            dailyBonusListener = FirebaseDatabase.getInstance().getReference("Users")
                    .child(user.getUid()).child("daily_bonus")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing daily_bonus node yields null, which takes the else branch
                            // just as false does.
                            isAlreadyRewarded = dataSnapshot.getValue(Boolean.class);
                            if (isAlreadyRewarded != null && isAlreadyRewarded) {
                                // A finished bonus marks every step done, so onRewarded and the
                                // Next button treat the day as complete, and the image is replaced
                                // by the no-task text.
                                imageOne = true;
                                imageTwo = true;
                                imageThree = true;

                                img1.setImageResource(R.drawable.check_green);
                                img2.setImageResource(R.drawable.check_green);
                                img3.setImageResource(R.drawable.check_green);

                                txt_no_task_available.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);

                            } else {

                                txt_no_task_available.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);

                                // Reads daily_bonus_status once to resume partial progress: a
                                // stored count of 1, 2 or 3 sets that many leading flags and check
                                // marks. Example: a stored 2 sets imageOne and imageTwo, so the
                                // next reward lands on step three.
                                FirebaseDatabase.getInstance().getReference("Users")
                                        .child(user.getUid()).child("daily_bonus_status")
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                Long daily_bonus_status = dataSnapshot.getValue(Long.class);
                                                if (daily_bonus_status != null && daily_bonus_status == 1) {
                                                    imageOne = true;
                                                    img1.setImageResource(R.drawable.check_green);
                                                } else if (daily_bonus_status != null && daily_bonus_status == 2) {
                                                    imageOne = true;
                                                    imageTwo = true;
                                                    img1.setImageResource(R.drawable.check_green);
                                                    img2.setImageResource(R.drawable.check_green);
                                                } else if (daily_bonus_status != null && daily_bonus_status == 3) {
                                                    imageOne = true;
                                                    imageTwo = true;
                                                    imageThree = true;
                                                    img1.setImageResource(R.drawable.check_green);
                                                    img2.setImageResource(R.drawable.check_green);
                                                    img3.setImageResource(R.drawable.check_green);
                                                } else {
                                                    // Any other value, including null or 0, means no
                                                    // step is done yet. The user sees the instructions,
                                                    // and the start button plays or requests the ad
                                                    // exactly as an image tap does.
                                                    new AlertDialog.Builder(getActivity())
                                                            .setTitle("Daily Bonus")
                                                            .setMessage("Click image to show video ad and get reward after complete the video on 3 images one by one")
                                                            .setPositiveButton("start", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    if (mRewardedVideoAd.isLoaded()) {
                                                                        mRewardedVideoAd.show();
                                                                    } else {
                                                                        mRewardedVideoAd.loadAd(
                                                                                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                                                                                new AdRequest.Builder().build());
                                                                        shouldShowVideo = true;
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // A failed read leaves the flags as they were and
                                                // only reports the error.
                                                Log.d(TAG, "onCancelled: " + databaseError.getMessage());
                                                Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On a failed read the visibility of the image and the no-task text
                            // stays as it was.
                            Log.d(TAG, "onCancelled: " + databaseError.getMessage());
                            Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener exists only if a user was signed in when the view was created. The
        // reference is rebuilt from the current user's id to reach the node it was added to.
        if (dailyBonusListener != null) {
            FirebaseDatabase.getInstance().getReference("Users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("daily_bonus")
                    .removeEventListener(dailyBonusListener);
        }
        // Detaching the ad listener stops later ad callbacks from reaching this fragment's flags
        // and views.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
    }

    /**
     * Fills the three URL slots from the children of images in the order they are returned. A
     * child whose value is null leaves its slot empty for the next child, and children after all
     * three slots are set change nothing. Each iteration loads imgUrl1 again into the image view.
     */
    private void loadImagesFromFirebase() {
        // Fetch all image url and store it
        FirebaseDatabase.getInstance().getReference("images").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (imgUrl1 == null) imgUrl1 = ds.getValue(String.class);
                    else if (imgUrl2 == null) imgUrl2 = ds.getValue(String.class);
                    else if (imgUrl3 == null) imgUrl3 = ds.getValue(String.class);
                    loadImage(imgUrl1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "onCancelled: " + databaseError.getMessage());
                Toast.makeText(getActivity(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picasso loads the URL asynchronously into the single shared image view, replacing whichever
     * step image it showed.
     */
    private void loadImage(String imgUrl) {
        Picasso.with(getActivity())
                .load(imgUrl)
                .into(imageView);
    }

    /**
     * Sets up admob rewarded video ads.
     */
    private void setUpAds(View view) {
        // Use an activity context to get the rewarded video instance.
        MobileAds.initialize(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // One instance serves the whole fragment; both tap paths and the listener below call show
        // or loadAd on it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());

        // Set rewarded video ad listener
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded: ");
                // Plays the ad only when the user asked for one before it was ready, then clears
                // the request. Because the flag is false at setup, the initial load at the end of
                // this method never plays on its own.
                if (shouldShowVideo) {
                    mRewardedVideoAd.show();
                    shouldShowVideo = false;
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened: ");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "onRewardedVideoStarted: ");
                // Reset at every start so a reward earned on an earlier video cannot make a later,
                // abandoned one count.
                isRewardGained = false;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed: ");
                // Closing without onRewarded having fired shows the failure dialog. A rewarded
                // close shows the success dialog only after the third step, and closes after steps
                // one or two show nothing.
                if (!isRewardGained) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Task Failed")
                            .setMessage("You have closed the add without completing. Please click the image again see full add to get reward")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else if (imageOne & imageTwo & imageThree) {
                    //Gave full reward
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Task Completed")
                            .setMessage("Task has been successfully completed. We have added ₹ 0.6 to your wallet.")
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                isRewardGained = true;
                Log.d(TAG, "onRewarded: Type " + rewardItem.getType() + " Amt " + rewardItem.getAmount());

                // Advances exactly one step per reward by choosing the first flag still unset,
                // then stores the new count through Utils. With imageOne and imageTwo true it
                // completes step three, with only imageOne it completes step two, and otherwise
                // step one.
                if (imageOne & imageTwo) {
                    // Give last reward
                    imageThree = true;
                    img3.setImageResource(R.drawable.check_green);
                    Utils.updateDailyBonusCurrentStatus(3);
                } else if (imageOne) {
                    // Give 2 reward
                    imageTwo = true;
                    img2.setImageResource(R.drawable.check_green);
                    Utils.updateDailyBonusCurrentStatus(2);
                } else {
                    // give first reward
                    imageOne = true;
                    img1.setImageResource(R.drawable.check_green);
                    Utils.updateDailyBonusCurrentStatus(1);
                }

                // last check to confirm reward
                if (imageOne & imageTwo & imageThree) {
                    //Add to wallet
                    Utils.updateWallet(getActivity(), new Wallet("Daily bonus", 0.6f, false, ServerValue.TIMESTAMP), new OnTaskCompleteListener() {
                        // The bonus is marked rewarded only after the wallet write succeeds, so a
                        // failed credit leaves the day open.
                        @Override
                        public void onSuccess() {
                            //Gave full reward
                            Utils.setDailyBonusRewarded(getActivity());
                        }

                        @Override
                        public void onFail() {
                            // The bonus stays open, so the last video can be watched again
                            Toast.makeText(img3.getContext(), R.string.unable_to_process, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Nothing is retried here, and shouldShowVideo stays set, so the next load that
                // succeeds, such as one started by another tap, plays at once.
                Log.d(TAG, "onRewardedVideoAdFailedToLoad: ");

            }
        });
        // Starts loading right away so the first tap can often play an ad without waiting;
        // shouldShowVideo is false at this point, so this load alone never shows anything.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }
}
