/*
 * Masks the given symbol with a star unless its masked flag shows it already is.
 */
package me.mivanex.Views;

class SymbolResetRunnable implements Runnable {
    final SecureSymbol symbol;
    SymbolResetRunnable(SecureSymbol s) {
        this.symbol = s;
    }
    @Override
    public void run() {
        if (!symbol.masked) {
            symbol.showStar();
        }
    }
}
