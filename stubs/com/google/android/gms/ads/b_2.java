// Plain stand-in for an ad request.
package com.google.android.gms.ads;

public class b_2 {
}
