/*
 * A framework Fragment that builds a new WebView on the host activity as its entire view each time
 * its view is created, ignoring the container and saved state.
 */
package brinoria.offline.personal.official.letter.templates.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A fragment whose whole view is a WebView.
 */
public class WebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new WebView(getActivity());
    }
}
