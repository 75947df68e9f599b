/*
 * Being a DialogFragment, the prompt is restored by the fragment manager when the activity is
 * recreated. It builds a two-button alert: the positive button opens the system location settings,
 * and cancel just closes it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.internet.speedtest.networkmaster.R;

/**
 * Asks the user to turn location on, and opens the location settings.
 */
public class GpsPromptDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached when the dialog is created.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.gps_prompt_message)
                .setPositiveButton(R.string.gps_prompt_settings, (dialog, which) ->
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
