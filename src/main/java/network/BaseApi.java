package network;

/**
 * A Retrofit service of the company server, made by RetrofitFactory.
 */
public interface BaseApi {
}
