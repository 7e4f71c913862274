package net.galdatec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists per-player data:
 * - active HQ location
 * - whether the player is waiting to enter spectator mode
 * - whether the player is permanently in spectator mode
 * - whether the player has ever claimed an HQ
 */
public class HQSavedData extends SavedData {

    public static final String DATA_NAME = "galdatec_data";

    /**
     * Positions are saved as separate X, Y and Z ints beside the dimension id.
     */
    public record HQLocation(ResourceKey<Level> dimension, BlockPos pos) {
        public CompoundTag toTag() {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Dimension", dimension.m_135782_().toString());
            t.m_128405_("X", pos.m_123341_());
            t.m_128405_("Y", pos.m_123342_());
            t.m_128405_("Z", pos.m_123343_());
            return t;
        }

        public static HQLocation fromTag(CompoundTag t) {
            // The dimension is stored as its id string and rebuilt into a level key here, so it
            // must round-trip through toString.
            ResourceLocation loc = new ResourceLocation(t.m_128461_("Dimension"));
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, loc);
            BlockPos pos = new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
            return new HQLocation(dim, pos);
        }
    }

    private final Map<UUID, HQLocation> hqByPlayer = new HashMap<>();
    private final Set<UUID> pendingSpectator  = new HashSet<>();
    private final Set<UUID> permanentSpectator = new HashSet<>();
    /** Players who have successfully claimed an HQ at least once. */
    private final Set<UUID> everClaimedHQ = new HashSet<>();

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag hqList = new ListTag();
        for (Map.Entry<UUID, HQLocation> e : hqByPlayer.entrySet()) {
            CompoundTag entry = e.getValue().toTag();
            entry.m_128362_("Player", e.getKey());
            hqList.add(entry);
        }
        tag.m_128365_("HQs", hqList);
        tag.m_128365_("PendingSpectator",   uuidSetToTag(pendingSpectator));
        tag.m_128365_("PermanentSpectator", uuidSetToTag(permanentSpectator));
        tag.m_128365_("EverClaimedHQ",      uuidSetToTag(everClaimedHQ));
        return tag;
    }

    // List element type 10 is the compound tag type.
    public static HQSavedData load(CompoundTag tag) {
        HQSavedData data = new HQSavedData();
        // Entries are read back by the same keys toTag and save write, so renaming a key there
        // orphans existing saves.
        ListTag hqList = tag.m_128437_("HQs", 10);
        for (int i = 0; i < hqList.size(); i++) {
            CompoundTag entry = hqList.m_128728_(i);
            UUID player = entry.m_128342_("Player");
            // A duplicate player entry is not an error; the later entry simply replaces the
            // earlier one.
            data.hqByPlayer.put(player, HQLocation.fromTag(entry));
        }
        data.pendingSpectator.addAll(uuidSetFromTag(tag.m_128437_("PendingSpectator",   10)));
        data.permanentSpectator.addAll(uuidSetFromTag(tag.m_128437_("PermanentSpectator", 10)));
        data.everClaimedHQ.addAll(uuidSetFromTag(tag.m_128437_("EverClaimedHQ",     10)));
        return data;
    }

    /**
     * Each UUID is wrapped in a compound under Player so load can read all sets with the same
     * compound list type.
     */
    private static ListTag uuidSetToTag(Set<UUID> set) {
        ListTag list = new ListTag();
        for (UUID uuid : set) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", uuid);
            list.add(t);
        }
        return list;
    }

    private static Set<UUID> uuidSetFromTag(ListTag list) {
        Set<UUID> set = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.m_128728_(i).m_128342_("Player"));
        }
        return set;
    }

    public static HQSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // Without the overworld there is no storage to attach to, so failing loudly beats
        // returning empty data that would never be saved.
        if (overworld == null) {
            throw new IllegalStateException("Overworld is not loaded; cannot access Last Stand HQ data");
        }
        // Data is always stored on the overworld, so every dimension shares one instance; load
        // runs for an existing file, new for a fresh world.
        return overworld.m_8895_().m_164861_(
            HQSavedData::load, HQSavedData::new, DATA_NAME);
    }

    // ---- Accessors ----

    @Nullable
    public HQLocation getHQ(UUID player) {
        return hqByPlayer.get(player);
    }

    public boolean hasActiveHQ(UUID player) {
        return hqByPlayer.containsKey(player);
    }

    public boolean isPendingSpectator(UUID player) {
        return pendingSpectator.contains(player);
    }

    public boolean isPermanentSpectator(UUID player) {
        return permanentSpectator.contains(player);
    }

    /** True if the player has successfully claimed an HQ at any point. */
    public boolean hasClaimedHQBefore(UUID player) {
        return everClaimedHQ.contains(player);
    }

    // ---- Mutators ----

    /** Sets the player's active HQ and records that they have claimed one. */
    public void setHQ(UUID player, ResourceKey<Level> dimension, BlockPos pos) {
        hqByPlayer.put(player, new HQLocation(dimension, pos));
        everClaimedHQ.add(player);
        // Marking dirty is required after each change or the edit is lost on the next save.
        m_77762_();
    }

    /**
     * Clears the player's HQ location and marks them as pending spectator.
     * The claimed-before flag is kept.
     */
    public void markHQLost(UUID player) {
        // The claimed-before flag stays so the player cannot claim a fresh HQ as if new; only
        // resetPlayer clears it.
        hqByPlayer.remove(player);
        // everClaimedHQ intentionally retained
        pendingSpectator.add(player);
        m_77762_();
    }

    /**
     * Moves the player from pending to permanent spectator.
     */
    public void confirmPermanentSpectator(UUID player) {
        // Removing from pending first keeps a player out of both spectator sets at once.
        pendingSpectator.remove(player);
        permanentSpectator.add(player);
        m_77762_();
    }

    /**
     * The live map is returned, so callers that modify it bypass the dirty flag and those edits
     * may not be saved.
     */
    public Map<UUID, HQLocation> getAllHQs() {
        return hqByPlayer;
    }

    /**
     * This scans every HQ, so cost grows with the number of players holding one.
     */
    public boolean isHQLocation(ResourceKey<Level> dim, BlockPos pos) {
        for (HQLocation loc : hqByPlayer.values()) {
            if (loc.dimension().equals(dim) && loc.pos().equals(pos)) return true;
        }
        return false;
    }

    // ---- Reset ----

    /** Wipes all data for a single player, allowing a full fresh claim. */
    public void resetPlayer(UUID player) {
        // All four collections are cleared so no stale flag blocks the player's next claim.
        hqByPlayer.remove(player);
        pendingSpectator.remove(player);
        permanentSpectator.remove(player);
        everClaimedHQ.remove(player);
        m_77762_();
    }

    /** Wipes all HQ data for every player and clears all claimed-before flags. */
    public void resetAll() {
        hqByPlayer.clear();
        pendingSpectator.clear();
        permanentSpectator.clear();
        everClaimedHQ.clear();
        m_77762_();
    }
}
