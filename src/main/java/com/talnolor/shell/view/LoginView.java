/*
 * Shows a dialog with an editable uuid prefilled from the argument. Confirming sends the edited
 * uuid as the only login parameter to GardeniaLogin with true. Cancelling calls the handler's
 * onLogin with empty event data.
 */
package com.talnolor.shell.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mofang.api.EventArgs;
import com.mofang.api.ILoginHandler;
import com.talnolor.shell.GardeniaHelper;
import com.talnolor.shell.GardeniaLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// The testers' back-login with a uuid
public class LoginView {
	public void show(String uuid, final ILoginHandler loginHandler) {
		// The edit box and the builder both use GardeniaHelper's activity, so init must have run,
		// and show must run on a thread with a looper, normally the UI thread.
		final EditText uuidEdit = new EditText(GardeniaHelper.getActivity());
		uuidEdit.setText(uuid);
		AlertDialog.Builder ab = new AlertDialog.Builder(GardeniaHelper.getActivity());
		ab.setTitle("uuid");
		ab.setView(uuidEdit);
		ab.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Read when the button is clicked, so edits made in the dialog are what is sent;
				// the prefilled tester-7 becomes auth data uuid=tester-7.
				params.add(new BasicNameValuePair("uuid", uuidEdit.getText().toString()));
				GardeniaLogin.LoginSuccess(params, true);
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginHandler.onLogin(new EventArgs());
			}
		});
		ab.show();
	}
}
