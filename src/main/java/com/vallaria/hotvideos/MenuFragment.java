/*
 * Shows a full-width menu dialog with a version label and forwards its newest, comment and share
 * taps to a MenuListener after closing itself. Callers get the fragment through getInstance, which
 * reuses one already registered under the "MenuFragment" tag, and open it with showMenu. The
 * showing flag is set there and cleared in dismiss, which keeps a second call from showing the
 * menu twice.
 */
package com.vallaria.hotvideos;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallaria.hot.sexy.video.bigolive.R;
import com.vallaria.hotvideos.util.AppLauncher;

public class MenuFragment extends DialogFragment implements View.OnClickListener {
    private TextView versionText;
    private MenuListener listener;

    /**
     * Every callback is empty, so a caller overrides only the taps it cares about.
     */
    public static class MenuListener {
        public void onNewestClick() {
        }

        public void onCommentClick() {
        }

        public void onShareClick() {

        }
    }

    void setListener(MenuListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Widget_FullScreenDialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The enter and exit animation is taken from the dialog window's attributes, and the
        // dialog exists by this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.anim_menu_inout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog across the screen width and removes the default window
            // background so only the layout is drawn.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * Runs from both onViewCreated and onResume, so it must stay repeatable: it only rebinds the
     * same listeners and rewrites the version text.
     */
    private void bindViews() {
        versionText = (TextView) getView().findViewById(R.id.tv_version);
        getView().findViewById(R.id.v_close).setOnClickListener(this);
        getView().findViewById(R.id.ll_newest).setOnClickListener(this);
        getView().findViewById(R.id.ll_comment).setOnClickListener(this);
        getView().findViewById(R.id.ll_share).setOnClickListener(this);
        versionText.setText(String.format("ver:%s", AppLauncher.getVersionName(HotVideosApplication.instance)));
    }

    /**
     * Returns the fragment already added under the tag if there is one, otherwise a new one that
     * is not yet shown.
     */
    public static MenuFragment getInstance(FragmentManager fm) {
        MenuFragment fragment = (MenuFragment) fm.findFragmentByTag("MenuFragment");
        if (fragment == null)
            fragment = new MenuFragment();
        return fragment;
    }
    private boolean showing = false;
    /**
     * isAdded stays false until the show transaction runs, so two quick calls would both pass that
     * check; showing blocks the second one.
     */
    public void showMenu(FragmentManager fm) {
        if (!isAdded()) {
            if (!showing) {
                showing = true;
                super.show(fm, "MenuFragment");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void dismiss() {
        // Allowing state loss lets the menu close even after the activity has saved its state,
        // where a plain dismiss would throw.
        super.dismissAllowingStateLoss();
        showing = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_newest:
                // The menu closes before the callback, so the listener runs with the dialog
                // already on its way out.
                dismiss();
                if (listener != null) {
                    listener.onNewestClick();
                }
                break;
            case R.id.ll_comment:
                dismiss();
                if (listener != null) {
                    listener.onCommentClick();
                }
                break;
            case R.id.ll_share:
                dismiss();
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
            case R.id.v_close:
                dismiss();
                break;
        }
    }
}
