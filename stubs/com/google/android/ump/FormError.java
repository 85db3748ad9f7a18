// Stand-in for Google's User Messaging Platform FormError: a consent service is not rebuilt
// here and no step fails, so listeners always receive null in place of an error.
package com.google.android.ump;

public class FormError {
}
