/*
 * Signature support and status: unsupported, present but unsigned, or signed.
 */
package com.valrevio.pdf;

enum SignatureState {
    NoSupport,
    Unsigned,
    Signed
}
