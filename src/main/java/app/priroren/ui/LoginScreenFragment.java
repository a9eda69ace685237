package app.priroren.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.FormattedStrings;
import com.renvizo.v6online.R;

public final class LoginScreenFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Insert login form fragment
        FragmentTransaction transaction = requireFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_fragment, new LoginFormFragment(), "MAIN_CONTENT");
        transaction.commit();

        TextView copyright = view.findViewById(R.id.copyright);
        copyright.setText(FormattedStrings.format("copyright"));
        ImageButton btnSettings = view.findViewById(R.id.settings_button);
        // OpenSettingsClickListener receives this fragment, and the click behaviour is defined in
        // that class.
        btnSettings.setOnClickListener(new OpenSettingsClickListener(this));

        return view;
    }
}
