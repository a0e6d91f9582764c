package host;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/**
 * The web host's title bar, set up as a page describes it.
 */
public interface TitleBarWrapper {

    void apply(DefHomeMainTitleBarWrapper titleBar);
}
