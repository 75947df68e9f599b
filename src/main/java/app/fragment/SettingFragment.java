/*
 * Keeps the RadioGroup's checked button and the AppSettings2 unit in step, matching them by the
 * button's text.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.internet.speedtest.networkmaster.R;

import unnamed.AppSettings2;

/**
 * The Settings tab: the unit in which speeds are shown. Each choice's text is the unit's name.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be the RadioGroup and each of its children a RadioButton,
        // or the casts fail.
        RadioGroup group = (RadioGroup) inflater.inflate(R.layout.fragment_setting, container, false);
        AppSettings2 settings = AppSettings2.getInstance(requireContext());
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // The saved unit is checked before the listener is attached, so restoring it does not
            // write the setting back.
            if (button.getText().toString().equals(settings.getUnit())) {
                group.check(button.getId());
            }
        }
        // The checked button's text is stored as the unit, so the button labels must match the
        // unit names the rest of the app reads back.
        group.setOnCheckedChangeListener((radioGroup, checkedId) ->
                settings.setUnit(((RadioButton) radioGroup.findViewById(checkedId)).getText().toString()));
        return group;
    }
}
