// Stand-in for the Hytale server: numbered slots of item stacks; each slot change is reported to
// the container's listener as a SlotTransaction.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.transaction.SlotTransaction;

import java.util.function.Consumer;

public abstract class ItemContainer {
    private final ItemStack[] slots;
    private Consumer<SlotTransaction> listener = t -> { };

    protected ItemContainer(short capacity) {
        this.slots = new ItemStack[capacity];
    }

    public void setListener(Consumer<SlotTransaction> listener) {
        this.listener = listener;
    }

    public short getCapacity() {
        return (short) slots.length;
    }

    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    public void setItemStackForSlot(short slot, ItemStack stack) {
        ItemStack before = slots[slot];
        slots[slot] = stack == null || stack.isEmpty() ? null : stack;
        listener.accept(new SlotTransaction(true, before, slots[slot]));
    }

    public void removeItemStackFromSlot(short slot, int quantity) {
        ItemStack stack = slots[slot];
        if (stack != null) {
            setItemStackForSlot(slot, stack.withQuantity(stack.getQuantity() - quantity));
        }
    }

    /** True when the whole stack fits. */
    public boolean canAddItemStack(ItemStack stack) {
        int room = 0;
        for (ItemStack s : slots) {
            if (s == null || s.isStackableWith(stack)) {
                room += stack.getMaxStack() - (s == null ? 0 : s.getQuantity());
            }
        }
        return room >= stack.getQuantity();
    }

    /** Tops up stacks of the same item first, then fills empty slots; returns what didn't fit. */
    public ItemStack addItemStack(ItemStack stack) {
        int left = stack.getQuantity();
        for (int pass = 0; pass < 2; pass++) {
            for (short i = 0; i < slots.length && left > 0; i++) {
                ItemStack s = slots[i];
                if (pass == 0 ? !stack.isStackableWith(s) : s != null) {
                    continue;
                }
                int have = s == null ? 0 : s.getQuantity();
                int put = Math.min(left, stack.getMaxStack() - have);
                if (put > 0) {
                    setItemStackForSlot(i, stack.withQuantity(have + put));
                    left -= put;
                }
            }
        }
        return stack.withQuantity(left);
    }
}
