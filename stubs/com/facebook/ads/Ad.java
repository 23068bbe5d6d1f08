// Stand-in for Facebook Audience Network, which no registry here serves: only what this library calls.
package com.facebook.ads;

/**
 * Any ad that an AdListener hears about.
 */
public interface Ad {
}
