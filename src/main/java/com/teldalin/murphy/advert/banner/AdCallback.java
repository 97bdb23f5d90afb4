package com.teldalin.murphy.advert.banner;

import com.teldalin.murphy.advert.AdLoadCallback;

/**
 * Outcome of a banner request.
 */
public interface AdCallback extends AdLoadCallback {
}
