// Stand-in for Stetho's inspector modules provider (no registry serves it).
package com.facebook.stetho;

public interface InspectorModulesProvider {
}
