/*
 * Closes the clicked dialog and then reports a cancel error through the wrapper's notifyError,
 * which dispatches it as callback action 8.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.model.ErrorFactory;

class DismissClickListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;
    
	DismissClickListener(final SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		wrapper.notifyError(ErrorFactory.cancelError());
	}
}
