package net.valvinex.common.internal.logger;

public final class R {
}
