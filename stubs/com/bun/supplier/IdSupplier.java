// Stand-in for the MSA device-id SDK's IdSupplier (not served here): the device's anonymous ids.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
