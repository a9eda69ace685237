/*
 * Inflates the main layout and puts a new MainContentFragment into its main_content_fragment
 * container under the tag "MAIN_CONTENT", committing while the host view is being created. It uses
 * the fragment manager that holds this fragment, not a child manager.
 */
package app.priroren.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvizo.v6online.R;

public final class MainHostFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Insert main content fragment
        FragmentTransaction transaction = this.requireFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_fragment, new MainContentFragment(), "MAIN_CONTENT");
        transaction.commit();

        return view;
    }

    public MainHostFragment() {
        super();
    }
}
