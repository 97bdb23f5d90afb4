package com.teldalin.murphy.advert.banner;

import com.teldalin.murphy.advert.Callback2;

/**
 * Outcome of a banner request.
 */
public interface AdCallback extends Callback2 {
}
