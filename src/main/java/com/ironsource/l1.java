/*
 * Reports whether a back press was consumed by sending "back" to the web controller when the
 * current controller type is Controller.
 */
package com.ironsource;

import android.app.Activity;
import android.content.Context;

import com.ironsource.sdk.controller.v;

public class l1 {
    public static l1 a_7;

    /**
     * Returns the instance held in a_7 when it is set; otherwise each call builds a new instance
     * that is never stored.
     */
    public static l1 a() {
        l1 current = a_7;
        return current == null ? new l1() : current;
    }

    // Forwards the back press to the web controller, if one is active
    public boolean a(Activity baseActivity) {
        f7.a_2 webControllerType = e9.e().b();

        switch (webControllerType) {
            case Controller: {
                try {
                    v controller = (v) s8.b((Context) baseActivity).a().j();
                    
                    if (controller != null) {
                        controller.k("back");
                    }
                    
                    // True once the lookup succeeds, even if the controller is null and nothing
                    // was sent.
                    return true;
                }
                catch (Exception e) {
                    // A failed lookup or cast is printed and reported as not consumed.
                    e.printStackTrace();
                }

                return false;
            }
        }

        // Every controller type other than Controller ends here.
        return false;
    }
}
