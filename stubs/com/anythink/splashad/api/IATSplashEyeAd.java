// Stand-in for the TopOn ad SDK's splash "eye" ad (the SDK can't be had here): the stand-in's splash has none and hands null.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
