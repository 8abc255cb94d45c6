// Stand-in for Google Play services plus (com.google.android.gms.plus, not served): the app only
// declares a field of this type and never creates one.
package com.google.android.gms.plus;

public class PlusOneButton {
}
