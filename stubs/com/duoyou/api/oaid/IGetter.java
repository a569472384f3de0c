/* Stand-in for the duoyou OAID library (com.duoyou.api.oaid), which no registry serves. */
package com.duoyou.api.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
