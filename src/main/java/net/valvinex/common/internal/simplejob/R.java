package net.valvinex.common.internal.simplejob;

public final class R {
}
