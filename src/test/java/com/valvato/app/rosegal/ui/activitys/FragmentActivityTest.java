/*
 * Tests the FragmentActivity base class through Host, a minimal subclass whose hooks return a
 * Hosted fragment, a tag, a name and no back stack. After setup, the test finds the fragment in
 * the root container by id. It then checks that the fragment is resumed, placed directly under
 * that container and showing its text.
 */
package com.valvato.app.rosegal.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rosegal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

    /** The host screen shows the fragment it names in its root container once it starts. */
    @Test
    public void hostShowsItsFragmentOnStart() {
        // setup() runs create, start and resume, and by then the host must have placed its
        // fragment.
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.root_container_id);
        assertTrue(shown instanceof Hosted);
        assertTrue(shown.isResumed());
        View container = host.findViewById(R.id.root_container_id);
        assertNotNull(container);
        // The fragment's view must be a direct child of the root container, not nested deeper
        // inside it.
        assertEquals(container, shown.requireView().getParent());
        assertEquals("hosted page", ((TextView) shown.requireView()).getText().toString());
    }

    /**
     * Public and static, so Robolectric can create it by class without an enclosing test instance.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected Fragment getFragment() {
            return new Hosted();
        }

        @Override
        protected String getFragmentTag() {
            return "hosted";
        }

        @Override
        protected String getFragmentName() {
            return "Hosted";
        }

        @Override
        protected boolean isAddToBackStack() {
            // false keeps the fragment transaction off the back stack.
            return false;
        }
    }

    /**
     * Public and static with the implicit no-argument constructor, which the fragment manager
     * needs to recreate fragments.
     */
    public static class Hosted extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("hosted page");
            return view;
        }
    }
}
