// Stand-in for the pelvodex channel SDK (a sign-in and billing service not served here): the Application it asks for.
package com.pelvodex.paymentmain.ui;

import android.app.Application;

public class MMYApplication extends Application {
}
