package va;

/**
 * The company management screen, told when the company logo changes.
 */
public interface OfficeAppChecker {
    void onCompanyLogoChanged(String url);
}
