// NeoForge stand-in.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

@FunctionalInterface
public interface IPayloadContext {
    /**
     * Only enqueueWork is here, out of NeoForge's context methods.
     */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
