/*
 * Connects ChangePassActivity to its layout at runtime. bind looks up each required view by id,
 * casts it and stores it in the matching activity field. It also routes clicks on the commit
 * button to the activity's onViewClicked. unbind clears those same six fields, so it must follow
 * bind on the same target.
 */
package com.beltatro.adas.setting.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltatro.adas.R;

public class ChangePassActivity$$ViewBinder<T extends com.beltatro.adas.setting.activity.ChangePassActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error that ButterKnife raises when a
        // required view is missing from the layout.
        view = finder.findRequiredView(source, R.id.et_phone_change_activity, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone_change_activity, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_new_pass_change_activity, "field 'etNewPass'");
        target.etNewPass = finder.castView(view, R.id.et_new_pass_change_activity, "field 'etNewPass'");
        view = finder.findRequiredView(source, R.id.et_old_pass_change_activity, "field 'etOldPass'");
        target.etOldPass = finder.castView(view, R.id.et_old_pass_change_activity, "field 'etOldPass'");
        view = finder.findRequiredView(source, R.id.et_new2_pass_change_activity, "field 'etNewPass2'");
        target.etNewPass2 = finder.castView(view, R.id.et_new2_pass_change_activity, "field 'etNewPass2'");
        view = finder.findRequiredView(source, R.id.bt_commit_change_activity, "field 'etCommit' and method 'onViewClicked'");
        target.etCommit = finder.castView(view, R.id.bt_commit_change_activity, "field 'etCommit'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.cb_show_pwd, "field 'cbShowPwd'");
        target.cbShowPwd = finder.castView(view, R.id.cb_show_pwd, "field 'cbShowPwd'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the view references when the activity unbinds.
        target.etPhone = null;
        target.etNewPass = null;
        target.etOldPass = null;
        target.etNewPass2 = null;
        target.etCommit = null;
        target.cbShowPwd = null;
    }
}
