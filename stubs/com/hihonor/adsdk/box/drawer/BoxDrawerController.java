// Stand-in for the Honor ad SDK's drawer box controller: lets the media fold the drawer away.
package com.hihonor.adsdk.box.drawer;

public interface BoxDrawerController {
    void hideBoxDrawer();
}
