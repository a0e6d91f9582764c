/*
 * Recognises links to two fixed domains and passes URLs on to a callback given at construction.
 * matchesDomain is a static check that compiles the pattern on every call. handleUrl reads the
 * login state and then delivers the URL to that callback.
 */
package app.util2;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import login.LoginStateChecker;

public class DomainLinkHandler
{

    /**
     * Optional http or https scheme and www prefix, then either domain; find() succeeds wherever a
     * domain name starts at a word boundary, e.g. "see worksuite.example/a".
     */
    private static String URL_PATTERN =
            "\\b((http|https)://)?(www.)?(worksuite.example|teamfeed.example).*?";

    private String primaryDomain = "worksuite.example";
    private String primaryWwwDomain = "www." + primaryDomain;
    private String secondaryDomain = "teamfeed.example";
    private String secondaryWwwDomain = "www." + secondaryDomain;
    UrlCallback callback;
    Context context;

    public DomainLinkHandler(Context context, UrlCallback callback)
    {
        this.callback = callback;
        this.context = context;
    }

    public static boolean matchesDomain(String url)
    {
        Pattern p = Pattern.compile(URL_PATTERN);
        Matcher m = p.matcher(url);

        if (m.find())
        {
            return true;
        }
        return false;
    }

    public void handleUrl(String url)
    {
        if (!LoginStateChecker.isLoggedIn())
        {
            callback.onUrlResolved(url);
        }
        else
        {
            callback.onUrlResolved(url);
        }
    }

    public interface UrlCallback
    {
        void onUrlResolved(String url);
    }

}
