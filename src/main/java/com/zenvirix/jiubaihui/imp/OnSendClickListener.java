/*
 * Callback that delivers the values to send, packed together in one Bundle.
 */
package com.zenvirix.jiubaihui.imp;

import android.os.Bundle;

public interface OnSendClickListener {
	void onSendClick(Bundle sendBundle);
}
