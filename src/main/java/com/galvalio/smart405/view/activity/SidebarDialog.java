/*
 * Shows the dashboard's right-hand sidebar as a dialog over NewDashboardActivity, with account,
 * settings, account-info, switch-playlist and add-playlist rows and an announcements list.
 * onCreate picks a TV or standard layout, binds the views, starts animations and asks the activity
 * to refresh. It fills the list from the push-announcement singleton when AppConfig.sbpEnabled is
 * set. As a ResultCallback, onResponse and onFailure update the same list from a server reply.
 * Clicks open other screens, D-pad focus scales and highlights rows by their layout tags, and
 * D-pad left from tagged rows closes the dialog and hands focus to a visible dashboard tile.
 */
package com.galvalio.smart405.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.smart405.R;
import com.galvalio.smart405.model.database.LiveStreamDBHandler;
import com.galvalio.smart405.model.pojo.AnnouncementsResponsePojo;
import com.galvalio.smart405.sbpfunction.adapterpushnotification.DashboardSBPAnnouncementAdapter;
import com.galvalio.smart405.sbpfunction.pushnotificationpojo.getAnnouncementsFirebasePojo;
import com.galvalio.smart405.sbpfunction.singletonpushnotification.AnnouncementsSBPSingleton;
import com.todkars.shimmer.ShimmerRecyclerView;

import com.google.gson.Gson;

import remote.SessionData;
import remote.ResultCallback;
import remote.DashboardRepository;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import common.AppConfig;
import common.DateTimeFormatter;

import adapters.AnnouncementAdapter;

import com.google.gson.reflect.TypeToken;

/**
 * Acts as the click listener for the five sidebar rows and as the callback for the announcements
 * reply. The view fields both callbacks use stay null until onCreate assigns them.
 */
public class SidebarDialog extends Dialog implements View.OnClickListener, ResultCallback<String> {

    public Activity activity;
    public Context context;
    public LiveStreamDBHandler dbHandler;

    public Animation bounceAnimation;

    public Animation fadeOutAnimation;
    /**
     * Assigned only when a server reply yields a non-empty announcement list with sbpEnabled off;
     * otherwise it stays null.
     */
    public RecyclerView.Adapter adapter;

    /**
     * onCreate, onResponse and onFailure all use this list. Each one either binds an adapter to it
     * or hides it and shows tvNoAnnouncement instead.
     */
    public ShimmerRecyclerView shimmerRecyclerView;
    public LinearLayout llAccountName,llSettings,llSwitchPlaylist,llAddPlaylist,liPlaylist;
    public ImageView ivSwitchUser;
    public TextView tvAccountName,tvNoAnnouncement;
    public LinearLayout llAccountInfo;
    public final NewDashboardActivity dashboardActivity;

    /**
     * The given activity becomes the dialog's owner. The dashboard activity is used on its own for
     * its static accessors, its views and starting other screens.
     */
    public SidebarDialog(NewDashboardActivity dashboardActivity, Activity activity, Context context, LiveStreamDBHandler dbHandler) {
        super(activity);
        this.dashboardActivity = dashboardActivity;
        this.activity = activity;
        this.context = context;
        this.dbHandler = dbHandler;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an exact, case-sensitive match with AppConfig.tvDeviceType selects the TV layout;
        // every other value uses the standard layout.
        String deviceType = NewDashboardActivity.getPreferenceManager(dashboardActivity).getDeviceType();
        if(deviceType.equals(AppConfig.tvDeviceType)) {
            setContentView(R.layout.add_dashboard_right_sidebar_layout_tv);
        } else {
            setContentView(R.layout.add_dashboard_right_sidebar_layout);
        }

        shimmerRecyclerView = findViewById(R.id.shimmer_recycler_view);

        liPlaylist = findViewById(R.id.li_playlist);
        llAccountName = findViewById(R.id.ll_account_name_sidebar);
        llSettings = findViewById(R.id.ll_settings_sidebar);
        llAccountInfo = findViewById(R.id.ll_account_info_sidebar);
        llSwitchPlaylist = findViewById(R.id.ll_switch_playlist_sidebar);
        llAddPlaylist = findViewById(R.id.ll_add_playlist_sidebar);
        tvNoAnnouncement = findViewById(R.id.no_announcement_found);

        ivSwitchUser = findViewById(R.id.switch_user);

        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        shimmerRecyclerView.setHasFixedSize(true);
        shimmerRecyclerView.I1(new LinearLayoutManager(context), R.layout.shimmer_layout);
        shimmerRecyclerView.J1();

        // One bounce animation instance is shared by the four rows below. It repeats without end
        // at 500 ms per cycle with a linear interpolator.
        bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce);
        bounceAnimation.setInterpolator(new LinearInterpolator());
        bounceAnimation.setRepeatCount(Animation.INFINITE);
        bounceAnimation.setDuration(500);
        fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_out);

        if (llSettings != null && bounceAnimation != null) {
            llSettings.startAnimation(bounceAnimation);
        }
        if (llAccountInfo != null && bounceAnimation != null) {
            llAccountInfo.startAnimation(bounceAnimation);
        }
        if (llSwitchPlaylist != null && bounceAnimation != null) {
            llSwitchPlaylist.startAnimation(bounceAnimation);
        }
        if (llAddPlaylist != null && bounceAnimation != null) {
            llAddPlaylist.startAnimation(bounceAnimation);
        }

        // Replaces the static DashboardRepository instance with one built on this dialog's
        // context, and only then asks the activity to refresh.
        DashboardRepository.instance = new DashboardRepository(context);
        dashboardActivity.refreshDashboard();

        if (shimmerRecyclerView != null) {
            shimmerRecyclerView.E1();
        }
        // The list fades out right after the refresh call, before any announcements are bound;
        // onResponse repeats the same two steps when a reply arrives.
        if (shimmerRecyclerView != null && fadeOutAnimation != null) {
            shimmerRecyclerView.startAnimation(fadeOutAnimation);
        }

        // With sbpEnabled the announcements come from AnnouncementsSBPSingleton instead of a
        // reply, and a null or empty list hides the recycler view in favour of the no-announcement
        // text. With the flag off this block does nothing and the list is left to onResponse or
        // onFailure.
        if(AppConfig.sbpEnabled){
            List<getAnnouncementsFirebasePojo> announcementsFirebasePojoList = AnnouncementsSBPSingleton.getInstance().getAnnouncements();
            if (announcementsFirebasePojoList != null && announcementsFirebasePojoList.size() > 0) {
                shimmerRecyclerView.setHasFixedSize(true);
                shimmerRecyclerView.setAdapter(new DashboardSBPAnnouncementAdapter(announcementsFirebasePojoList, dashboardActivity));
            } else {
                shimmerRecyclerView.setVisibility(View.GONE);
                if(tvNoAnnouncement!=null) {
                    tvNoAnnouncement.setVisibility(View.VISIBLE);
                }
            }
        }
        // Unlike the animation calls above, these listeners are set without null checks, so every
        // one of these rows has to exist in both layouts.
        llAccountName.setOnClickListener(this);
        llSettings.setOnClickListener(this);
        llAccountInfo.setOnClickListener(this);
        llSwitchPlaylist.setOnClickListener(this);
        llAddPlaylist.setOnClickListener(this);
        tvAccountName = findViewById(R.id.tv_account_name_sidebar);
        // Either flag shows the user avatar and the playlist section; with neither set, the logout
        // icon shows and the playlist section is hidden.
        if(AppConfig.loggedIn||AppConfig.hasAccount) {
            ivSwitchUser.setBackgroundResource(R.drawable.user_avatar);
            liPlaylist.setVisibility(View.VISIBLE);
        } else {
            ivSwitchUser.setBackgroundResource(R.drawable.logout_user);
            liPlaylist.setVisibility(View.GONE);
        }
        // The account name is read from the "loginprefsmultiuser" preferences under "name"; a
        // missing entry shows an empty label.
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "");
        tvAccountName.setText(name);

        // Scales the given sidebar item and swaps its background when it gains or loses focus
        class ScaleFocusListener implements View.OnFocusChangeListener {
            public View targetView;

            public ScaleFocusListener(View targetView) {
                this.targetView = targetView;
            }

            /**
             * Each call starts a new 300 ms animator from the view's current scale, so a quick
             * focus change starts a fresh animation toward the new target.
             */
            public final void animateScaleX(float scaleFactor) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(targetView, "scaleX", scaleFactor);
                animation.setDuration(300); // Set the animation duration in milliseconds
                animation.start();
            }

            public final void animateScaleY(float scaleFactor) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(targetView, "scaleY", scaleFactor);
                animation.setDuration(300); // Set the animation duration in milliseconds
                animation.start();
            }

            @SuppressLint("ResourceType")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused row grows to 1.05, but the row tagged "1" grows only to 1.02; losing
                // focus returns either one to 1.0. For example, the settings row, tagged "2", ends
                // at scale 1.05 when focused.
                float scaleFactor = hasFocus ? 1.05f : 1.0f;
                if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("1")) {
                    scaleFactor = hasFocus ? 1.02f : 1.0f;
                }
                animateScaleX(scaleFactor);
                animateScaleY(scaleFactor);

                // Tags map to rows as "1" account name, "2" settings, "3" account info, "4" switch
                // playlist and "5" add playlist. The focused drawable is set when focus arrives
                // and the plain one when it leaves. Only the account-name row also switches its
                // text between black and white.
                if (hasFocus) {
                    if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("1")) {
                        llAccountName.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges_focused);
                        tvAccountName.setTextColor(Color.BLACK);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("2")) {
                        llSettings.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges_focused);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("3")) {
                        llAccountInfo.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges_focused);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("4")) {
                        llSwitchPlaylist.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges_focused);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("5")) {
                        llAddPlaylist.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges_focused);
                    }
                } else {
                    if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("1")) {
                        llAccountName.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges);
                        tvAccountName.setTextColor(Color.WHITE);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("2")) {
                        llSettings.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("3")) {
                        llAccountInfo.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("4")) {
                        llSwitchPlaylist.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges);
                    } else if (targetView != null && targetView.getTag() != null && targetView.getTag().equals("5")) {
                        llAddPlaylist.setBackgroundResource(R.drawable.dashboard_sidebar_round_edges);
                    }
                }
            }
        }
        // Each row gets its own listener bound to that row, so targetView is the row whose focus
        // changed.
        llAccountName.setOnFocusChangeListener(new ScaleFocusListener(llAccountName));
        llSettings.setOnFocusChangeListener(new ScaleFocusListener(llSettings));
        llAccountInfo.setOnFocusChangeListener(new ScaleFocusListener(llAccountInfo));
        llSwitchPlaylist.setOnFocusChangeListener(new ScaleFocusListener(llSwitchPlaylist));
        llAddPlaylist.setOnFocusChangeListener(new ScaleFocusListener(llAddPlaylist));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only D-pad left is handled here; every other key goes to the default Dialog handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // From the row tagged "1", D-pad left closes the dialog and focuses the first
                // visible tile, checked in the order recordings, catch-up, on-demand, live TV.
                if(getCurrentFocus()!=null && getCurrentFocus().getTag()!=null && getCurrentFocus().getTag().equals("1")) {
                    dismiss();
                    if(dashboardActivity.recordingsIV.getVisibility()==View.VISIBLE) {
                        dashboardActivity.recordingsIV.requestFocus();
                    } else if(dashboardActivity.catch_up.getVisibility()==View.VISIBLE) {
                        dashboardActivity.catch_up.requestFocus();
                    } else if(dashboardActivity.on_demand.getVisibility()==View.VISIBLE) {
                        dashboardActivity.on_demand.requestFocus();
                    } else if(dashboardActivity.live_tv.getVisibility()==View.VISIBLE) {
                        dashboardActivity.live_tv.requestFocus();
                    }
                    return false;
                }
                // Rows tagged "2", "4" or "10" use the same order but skip the recordings tile.
                // Because && binds tighter than ||, each three-part check is grouped on its own.
                if(getCurrentFocus()!=null && getCurrentFocus().getTag()!=null && getCurrentFocus().getTag().equals("2")||
                        getCurrentFocus()!=null && getCurrentFocus().getTag()!=null && getCurrentFocus().getTag().equals("4")||
                        getCurrentFocus()!=null && getCurrentFocus().getTag()!=null && getCurrentFocus().getTag().equals("10")) {
                    dismiss();
                    if (dashboardActivity.catch_up.getVisibility()==View.VISIBLE) {
                        dashboardActivity.catch_up.requestFocus();
                    } else if(dashboardActivity.on_demand.getVisibility()==View.VISIBLE){
                        dashboardActivity.on_demand.requestFocus();
                    } else if(dashboardActivity.live_tv.getVisibility()==View.VISIBLE){
                        dashboardActivity.live_tv.requestFocus();
                    }
                    return false;
                }
                // D-pad left from any other row, or with nothing focused, ends here and returns
                // false without passing the key to the default handling.
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        // Rows are told apart by view id. None of the cases dismisses the dialog.
        switch (view.getId()) {
            case R.id.ll_account_name_sidebar:
                // Only a logged-in user reaches the account screen, and hasAccount alone does not
                // count. Otherwise DateTimeFormatter.promptLogin is called with the dialog's
                // context.
                if(AppConfig.loggedIn) {
                    dashboardActivity.startActivity(new Intent(context, AccountInfoActivity.class));
                    dashboardActivity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                } else {
                    DateTimeFormatter.promptLogin(context);
                    dashboardActivity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                }
                break;

            case R.id.ll_settings_sidebar:
                // The openSettings flag is set before the settings activity is started, so it is
                // already true when that screen is created.
                AppConfig.openSettings = true;
                dashboardActivity.startActivity(new Intent(context, SettingsActivity.class));
                dashboardActivity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

            case R.id.ll_account_info_sidebar:
                dashboardActivity.startActivity(new Intent(context, AccountInfoActivity.class));
                dashboardActivity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

            case R.id.ll_switch_playlist_sidebar:
                NewDashboardActivity.switchPlaylist(dashboardActivity);
                break;

            case R.id.ll_add_playlist_sidebar:
                dashboardActivity.startActivity(new Intent(context, LoginActivity.class));
                dashboardActivity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;

        }

    }

    @Override
    public void onResponse(String result, int requestCode, boolean isSuccessful) {
        try {
            if (shimmerRecyclerView != null) {
                shimmerRecyclerView.E1();
            }
            if (shimmerRecyclerView != null && fadeOutAnimation != null) {
                shimmerRecyclerView.startAnimation(fadeOutAnimation);
            }
            try {
                if (isSuccessful && requestCode == 1) {
                    if (!result.isEmpty() || !result.equalsIgnoreCase("")) {
                        SessionData.jsonResponse = new JSONObject(result);
                        Gson parser = new Gson();
                        // A false status binds nothing, so the list keeps the state onCreate gave
                        // it.
                        if (SessionData.jsonResponse.getBoolean("status")) {
                            JSONArray jsonArray = SessionData.jsonResponse.getJSONArray("response");
                            // With sbpEnabled the "response" array is read, but the list is
                            // rebuilt from the singleton, just as in onCreate.
                            if(AppConfig.sbpEnabled){
                                List<getAnnouncementsFirebasePojo> announcementsFirebasePojoList = AnnouncementsSBPSingleton.getInstance().getAnnouncements();
                                if (announcementsFirebasePojoList != null && announcementsFirebasePojoList.size() > 0) {
                                    shimmerRecyclerView.setHasFixedSize(true);
                                    shimmerRecyclerView.setAdapter(new DashboardSBPAnnouncementAdapter(announcementsFirebasePojoList, dashboardActivity));
                                } else {
                                    shimmerRecyclerView.setVisibility(View.GONE);
                                    if(tvNoAnnouncement!=null) {
                                        tvNoAnnouncement.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Gson maps the "response" array to AnnouncementsResponsePojo
                                // objects through a TypeToken, because a generic List type cannot
                                // be passed as a plain class.
                                Type type = new TypeToken<List<AnnouncementsResponsePojo>>() {
                                }.getType();
                                List<AnnouncementsResponsePojo> announcementsResponsePojos = parser.fromJson(jsonArray.toString(), type);
                                // An empty array hides the list and shows the no-announcement text
                                // instead of binding an empty adapter.
                                if (!announcementsResponsePojos.isEmpty()) {
                                    adapter = new AnnouncementAdapter(announcementsResponsePojos, context, context);
                                    shimmerRecyclerView.setAdapter(adapter);
                                } else {
                                    shimmerRecyclerView.setVisibility(View.GONE);
                                    if(tvNoAnnouncement!=null) {
                                        tvNoAnnouncement.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // JSON or parsing errors are logged under "Get Announcements" and leave the list
                // as it was; the outer catch discards anything thrown outside the inner try.
                Log.e("Get Announcements", e.getMessage());
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onFailure(int errorCode) {
        if (shimmerRecyclerView != null) {
            shimmerRecyclerView.E1();
            shimmerRecyclerView.setVisibility(View.GONE);
        }
        if(tvNoAnnouncement!=null) {
            tvNoAnnouncement.setVisibility(View.VISIBLE);
        }

    }

    /**
     * These static accessors return the dialog's row and label views; each field is null until
     * onCreate has assigned it.
     */
    public static LinearLayout getLlAccountName(SidebarDialog dialog) {
        return dialog.llAccountName;
    }

    public static TextView getTvAccountName(SidebarDialog dialog) {
        return dialog.tvAccountName;
    }

    public static LinearLayout getLlSettings(SidebarDialog dialog) {
        return dialog.llSettings;
    }

    public static LinearLayout getLlAccountInfo(SidebarDialog dialog) {
        return dialog.llAccountInfo;
    }

    public static LinearLayout getLlSwitchPlaylist(SidebarDialog dialog) {
        return dialog.llSwitchPlaylist;
    }

    public static LinearLayout getLlAddPlaylist(SidebarDialog dialog) {
        return dialog.llAddPlaylist;
    }

}
