/*
 * Stand-in for the support library's Fragment under its shortened names, which no registry
 * serves. It hands each call on to the platform's android.app.Fragment.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class m extends Fragment {

    public void b(Bundle args) {
        setArguments(args);
    }

    public final Activity b() {
        return getActivity();
    }

    public final Resources c() {
        return getResources();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }

    public void l() {
    }

    public void n() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        i();
    }

    @Override
    public void onResume() {
        super.onResume();
        j();
    }

    @Override
    public void onPause() {
        super.onPause();
        k();
    }

    @Override
    public void onStop() {
        super.onStop();
        l();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n();
    }
}
