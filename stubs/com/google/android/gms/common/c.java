// Stand-in for Play services' connection callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
	void onConnected(Bundle connectionHint);

	void onDisconnected();
}
