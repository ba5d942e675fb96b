/*
 * Hosts a single WebViewFragment in fragment_container using the framework fragment manager.
 * onCreate stores the manager before calling replaceFragment, which needs it. The fragment is
 * added only on a fresh start.
 */
package brinoria.offline.personal.official.letter.templates.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import brinoria.offline.personal.official.letter.templates.R;

public class WebViewActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private int containerId = R.id.fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        fragmentManager = getFragmentManager();


        // A recreated activity gets its fragment and back stack back from the saved state.
        if (savedInstanceState == null) {
            replaceFragment(new WebViewFragment(), containerId, true, true);
        }
    }

    /**
     * Swaps the fragment in the container, optionally recording the step on the back stack and
     * fading the views. It returns without doing anything when the container id is 0, the fragment
     * is null or the manager is not set yet.
     */
    protected void replaceFragment(Fragment fragment, int containerViewId, boolean addToBackStack, boolean animate) {

        if (containerViewId == 0 || fragment == null || fragmentManager == null)
            return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The back stack entry and the tag both use the class's simple name, so
        // findFragmentByTag("WebViewFragment") finds this fragment.
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getSimpleName());

        // The four animators cover enter, exit, pop enter and pop exit, so going back fades too.
        if (animate)
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.replace(containerViewId, fragment, fragment.getClass().getSimpleName());
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }


}
