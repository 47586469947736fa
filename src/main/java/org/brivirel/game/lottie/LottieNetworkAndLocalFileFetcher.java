package org.brivirel.game.lottie;

import androidx.annotation.NonNull;

import com.airbnb.lottie.network.DefaultLottieNetworkFetcher;
import com.airbnb.lottie.network.LottieFetchResult;
import com.airbnb.lottie.network.LottieNetworkFetcher;

import java.io.IOException;

/**
 * Lottie's fetcher for setAnimationFromUrl: a local file path (the popups' animations, downloaded
 * into the cache folder beforehand) is served from the file; anything else goes to Lottie's own
 * network fetcher.
 */
public class LottieNetworkAndLocalFileFetcher implements LottieNetworkFetcher {
    private final DefaultLottieNetworkFetcher networkFetcher = new DefaultLottieNetworkFetcher();

    @NonNull
    @Override
    public LottieFetchResult fetchSync(@NonNull String url) throws IOException {
        if (url.startsWith("/")) {
            return new LocalZipFileLottieFetchResult(url);
        }
        return networkFetcher.fetchSync(url);
    }
}
