package net.sydalor.sdk.injector;

import android.view.ViewGroup;

import net.sydalor.sdk.NtvAdData;
import net.sydalor.sdk.injectable.NtvInjectable;

/**
 * Puts ads of one injectable class into containers: injectAd finds or inflates the injectable in
 * the container, isInjectableReusable binds the ad's data to it.
 */
public interface NtvInjector<T extends NtvInjectable> {
    NtvInjectable injectAd(ViewGroup container, NtvAdData adData);

    Class<? super T> getInjectClass();

    boolean isInjectableReusable(NtvInjectable injectable, NtvAdData adData);
}
