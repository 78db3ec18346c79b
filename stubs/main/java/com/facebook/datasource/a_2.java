// Stand-in for Fresco's AbstractDataSource under an obfuscated name.
package com.facebook.datasource;

public abstract class a_2 {
}
