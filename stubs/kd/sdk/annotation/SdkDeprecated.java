// Stand-in for the host platform's annotation of this name.
package kd.sdk.annotation;

public @interface SdkDeprecated {
}
