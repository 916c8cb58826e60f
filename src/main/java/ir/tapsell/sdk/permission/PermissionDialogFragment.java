/*
 * A dialog fragment that runs a runtime permission request and reports the outcome to the
 * PermissionResultNotifier singleton under the caller's request code, then dismisses itself. Above
 * API 22 it checks every permission and shows a rationale dialog when Android asks for one;
 * otherwise it requests the permissions straight away. After a denial it may offer a dialog
 * leading to the app's settings page. On older levels it only checks granted state. Settings given
 * to newInstance are saved to and restored from the instance-state Bundle so they survive
 * recreation.
 */
package ir.tapsell.sdk.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.tapsell.sdk.PermissionStatusChecker;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PermissionDialogFragment extends DialogFragment {
    /**
     * Null until newInstance sets it. onSaveInstanceState skips a null value, so restoreState then
     * leaves the field untouched.
     */
    private Integer requestCode = null;
    private String dontShowAgainMessage = null;
    private String settingsButtonText = null;
    private String negativeButtonText = null;
    private String positiveButtonText = null;
    private String title = null;
    /**
     * When this is null, onCreateDialog reports through notifyDenied and no request is made.
     */
    private String[] permissions = null;


    /**
     * Android re-creates fragments through this public no-argument constructor, so it must stay
     * even though it is empty.
     */
    public PermissionDialogFragment() {
    }

    /**
     * Values go into fields, not into an arguments Bundle. They survive re-creation only through
     * onSaveInstanceState and restoreState.
     */
    public static PermissionDialogFragment newInstance(String[] permissions, Integer requestCode, String title, String positiveButtonText, String negativeButtonText, String dontShowAgainMessage, String settingsButtonText) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();

        fragment.permissions = permissions;
        fragment.requestCode = requestCode;
        fragment.positiveButtonText = positiveButtonText;
        fragment.negativeButtonText = negativeButtonText;
        fragment.title = title;
        fragment.dontShowAgainMessage = dontShowAgainMessage;
        fragment.settingsButtonText = settingsButtonText;


        return fragment;
    }

    /**
     * Reports through onNoPermissionsRequested, which is distinct from an actual denial. It is
     * used only when there is no permissions array to ask for.
     */
    private void notifyDenied() {
        PermissionResultNotifier.getInstance().onNoPermissionsRequested(requestCode);
        dismiss();
    }

    private void notifyGranted(String[] permissions) {
        PermissionResultNotifier.getInstance().onPermissionsGranted(requestCode);
        dismiss();
    }

    private void handlePermissionDenial(String[] permissions) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The settings dialog is offered only when the checker reports ASKED_BEFORE. Any other
            // status is reported as denied.
            if (PermissionStatusChecker.getInstance().getStatus(getContext()) == PermissionStatusChecker.ASKED_BEFORE) {
                // Once any permission still has a rationale to show, showMessage stays true. For
                // example, with A having no rationale and B having one, the result is true.
                boolean showMessage = false;
                for (String permission : permissions) {
                    if (showMessage || shouldShowRequestPermissionRationale(permission)) {
                        showMessage = true;
                    } else {
                        showMessage = false;
                    }
                }
                // The settings dialog is shown only when no permission has a rationale left.
                // Android returns false for a rationale once the user has chosen not to be asked
                // again.
                if (showMessage == false) {
                    // Both buttons end in onPermissionsDenied and dismiss this fragment. The
                    // positive button first opens this app's details page in system settings, so
                    // the user can grant the permissions manually.
                    final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case AlertDialog.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    PermissionResultNotifier.getInstance().onPermissionsDenied(requestCode);
                                    dismiss();
                                    break;
                                case AlertDialog.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        startActivity(intent);
                                    }
                                    PermissionResultNotifier.getInstance().onPermissionsDenied(requestCode);
                                    dismiss();
                                    break;
                            }
                        }
                    };
                    new AlertDialog.Builder(getContext())
                            .setMessage(dontShowAgainMessage)
                            .setPositiveButton(settingsButtonText, onClickListener)//settings text
                            .setNegativeButton(negativeButtonText, onClickListener)
                            .create().show();
                } else {
                    // A rationale is still available, so the denial is reported without offering
                    // settings.
                    PermissionResultNotifier.getInstance().onPermissionsDenied(requestCode);
                    dismiss();
                }
            } else {
                PermissionResultNotifier.getInstance().onPermissionsDenied(requestCode);
                dismiss();
            }
        } else {
            PermissionResultNotifier.getInstance().onPermissionsDenied(requestCode);
            dismiss();
        }
    }

    /**
     * Called from onCreate, onActivityCreated and onCreateView. Only keys present in the Bundle
     * overwrite fields, so on first creation, when the Bundle is null, the values from newInstance
     * remain. These key names must match the ones written in onSaveInstanceState.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REQUEST_CODE"))
                requestCode = savedInstanceState.getInt("REQUEST_CODE");
            if (savedInstanceState.containsKey("DIALOG_TITLE"))
                title = savedInstanceState.getString("DIALOG_TITLE");
            if (savedInstanceState.containsKey("DIALOG_POSITIVE"))
                positiveButtonText = savedInstanceState.getString("DIALOG_POSITIVE");
            if (savedInstanceState.containsKey("DIALOG_NEGATIVE"))
                negativeButtonText = savedInstanceState.getString("DIALOG_NEGATIVE");
            if (savedInstanceState.containsKey("DIALOG_DONTSHOWAGAIN"))
                dontShowAgainMessage = savedInstanceState.getString("DIALOG_DONTSHOWAGAIN");
            if (savedInstanceState.containsKey("DIALOG_SETTINGS"))
                settingsButtonText = savedInstanceState.getString("DIALOG_SETTINGS");
            if (savedInstanceState.containsKey("PERMISSIONS"))
                permissions = savedInstanceState.getStringArray("PERMISSIONS");


        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (permissions != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // hasPermission is an AND over all permissions and shouldShow is an OR. With
                // CAMERA granted and LOCATION denied but with a rationale, the loop gives false
                // and true, so the rationale dialog is built.
                boolean hasPermission = true;
                boolean shouldShow = false;
                for (String perm : this.permissions
                        ) {
                    hasPermission = hasPermission && (getActivity().checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
                    shouldShow = shouldShow || shouldShowRequestPermissionRationale(perm);
                }
                if (hasPermission) {
                    notifyGranted(this.permissions);
                } else {
                    if (shouldShow) {
                        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case AlertDialog.BUTTON_NEGATIVE:
                                        handlePermissionDenial(permissions);
                                        break;
                                    case AlertDialog.BUTTON_POSITIVE:
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                            PermissionStatusChecker.getInstance().onPermissionsRequested(getActivity());
                                            // Request code 123 is fixed and matched in
                                            // onRequestPermissionsResult. The caller's requestCode
                                            // is used only when notifying.
                                            PermissionDialogFragment.this.requestPermissions(PermissionDialogFragment.this.permissions, 123);
                                        }
                                        break;
                                }
                            }
                        };
                        return new AlertDialog.Builder(getContext())
                                .setMessage(title)
                                .setPositiveButton(positiveButtonText, onClickListener)
                                .setNegativeButton(negativeButtonText, onClickListener)
                                .create();
                    } else {
                        // With no rationale to show, the system prompt is requested straight away,
                        // and the method falls through to return the plain super dialog.
                        PermissionStatusChecker.getInstance().onPermissionsRequested(getActivity());
                        PermissionDialogFragment.this.requestPermissions(PermissionDialogFragment.this.permissions, 123);
                    }
                }

            } else {
                // Before API 23 permissions are granted at install time. Here they are only
                // checked, and a denial goes straight to onPermissionsDenied inside
                // handlePermissionDenial.
                boolean hasPermission = true;
                for (String perm : this.permissions
                        ) {
                    hasPermission = hasPermission && (getActivity().checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
                }
                if (hasPermission) {
                    notifyGranted(this.permissions);
                } else {
                    handlePermissionDenial(this.permissions);
                }
                dismiss();
            }
        } else {
            notifyDenied();
        }
        // Reached on every path except the rationale dialog. super.onCreateDialog supplies a plain
        // Dialog, which onStart leaves alone because it is not an AlertDialog.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        restoreState(savedInstanceState);


        return v;
    }

    @Override
    public void onRequestPermissionsResult(int rCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored. Only the fixed 123 used by this fragment
        // is handled.
        if (rCode == 123) {
            if (grantResults != null && grantResults.length > 0) {
                // Every entry must be granted. For example, results of GRANTED and DENIED give
                // allGranted false, which leads to the denial path.
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    allGranted = allGranted && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    notifyGranted(permissions);
                } else {
                    handlePermissionDenial(permissions);
                }
            } else {
                // Android delivers an empty result array when the request is interrupted, and that
                // is treated the same as a denial.
                handlePermissionDenial(permissions);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null fields are skipped, so the matching key is absent and restoreState keeps whatever
        // value the field already holds.
        if (outState != null) {
            if (requestCode != null)
                outState.putInt("REQUEST_CODE", requestCode);
            if (negativeButtonText != null)
                outState.putString("DIALOG_NEGATIVE", negativeButtonText);
            if (positiveButtonText != null)
                outState.putString("DIALOG_POSITIVE", positiveButtonText);
            if (title != null)
                outState.putString("DIALOG_TITLE", title);
            if (settingsButtonText != null)
                outState.putString("DIALOG_SETTINGS", settingsButtonText);
            if (dontShowAgainMessage != null)
                outState.putString("DIALOG_DONTSHOWAGAIN", dontShowAgainMessage);
            if (permissions != null) {
                outState.putStringArray("PERMISSIONS", permissions);
            }

        }
    }

    /**
     * On the rationale AlertDialog, the button listeners are replaced with View listeners. A click
     * then no longer dismisses the dialog automatically, so it stays open while the permission
     * request runs. Its lifetime is ended only by this fragment's dismiss calls.
     */
    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called
        //on the created dialog
        Dialog dialog = getDialog();
        if (dialog != null && dialog instanceof AlertDialog) {
            Button positiveButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SDK check mirrors the request path in onCreateDialog. requestPermissions
                    // exists only on newer API levels.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        PermissionStatusChecker.getInstance().onPermissionsRequested(getActivity());
                        PermissionDialogFragment.this.requestPermissions(PermissionDialogFragment.this.permissions, 123);
                    }
                }
            });
            Button negativeButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePermissionDenial(permissions);
                }
            });
        }
    }
}
