/*
 * Hosts a map whose implementation is chosen at runtime. The view is inflated from the active
 * MapProvider's layout, and that layout holds a child delegate fragment found by the provider's
 * delegate id. getMapAsync finds that delegate and hands it, with the caller's callback, to the
 * provider's factory; if the view does not exist yet, it waits until it does. onDestroyView
 * removes the delegate again. MapProvider.init must already have run, because these calls go
 * through MapProvider.get().
 */
package com.dorrifen.menuwhite.mapproviders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

public class BaseMapFragment extends Fragment {

    public static BaseMapFragment newInstance() {
        return new BaseMapFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(MapProvider.get().getFragmentLayoutId(), container, false);
    }

    public final void getMapAsync(MapKit.OnMapReadyCallback callback) {
        if (getView() != null) {
            getMapAsyncInternal(callback);
        } else {
            // wait until this fragment's view exists, then look up the map delegate
            getParentFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    // The callbacks are registered on the parent manager, so they fire for every
                    // fragment it holds; only this fragment's view creation is acted on.
                    if (f != BaseMapFragment.this) {
                        return;
                    }
                    // Unregistering makes the callback one-shot, so a later recreated view does
                    // not call getMapAsyncInternal a second time.
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    getMapAsyncInternal(callback);
                }
            }, false);
        }
    }

    private void getMapAsyncInternal(MapKit.OnMapReadyCallback callback) {
        Fragment fragment = getChildFragmentManager().findFragmentById(MapProvider.get().getFragmentDelegateId());
        // Fails fast with NullPointerException when the inflated layout has no fragment under the
        // delegate id.
        Objects.requireNonNull(fragment);
        MapProvider.get().getFactory().getMapAsync(fragment, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment delegate = getChildFragmentManager().findFragmentById(MapProvider.get().getFragmentDelegateId());
        if (delegate != null) {
            // commitAllowingStateLoss lets the removal go through even after state was saved,
            // where commit would throw.
            getChildFragmentManager().beginTransaction().remove(delegate).commitAllowingStateLoss();
        }
    }
}
