/*
 * Server-side event handlers that run the HQ "last stand" rules on top of HQSavedData. A player's
 * first banner becomes their HQ and respawn point, and right-clicking it opens a crafting menu.
 * Each HQ banner and the block holding it up are protected: mining them is slowed and needs a
 * 600-tick unbroken run, and explosions smaller than 1000 blocks skip them. Every 40 ticks a scan
 * finds HQs whose banner has vanished, marks them lost and clears the respawn point, so the
 * owner's next respawn turns them into a permanent spectator. Shared static state is the tick
 * counter and the per-player mining map, which onBreakSpeed writes, onBlockBreak reads and logout
 * clears.
 */
package net.galdatec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBannerBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galdatec")
public class HQEventHandler {
	// Checks for banner destruction every 40 ticks (~2 seconds)
	private static final int CHECK_INTERVAL_TICKS = 40;
	/**
	 * Counts only the END-phase ticks that onLevelTick lets through. It is reset to 0 each time a
	 * scan runs.
	 */
	private static int tickCounter = 0;

	// Ticks of continuous mining needed before a protected HQ banner or its support block may break.
	private static final int HQ_MINING_TIME_TICKS = 600;

	// Explosions affecting this many blocks or more ignore HQ protection.
	private static final int NUKE_BLOCK_THRESHOLD = 1000;

	// Continuous-mining tracker for protected blocks.
	// Player UUID -> (position, first tick of the current mining run, last tick mining was seen).
	private record MiningProgress(BlockPos pos, long firstActiveTick, long lastActiveTick) {}
	/**
	 * Holds one entry per player, so mining a different protected block replaces the entry and
	 * restarts the run. A successful protected break or a logout removes the entry.
	 */
	private static final Map<UUID, MiningProgress> continuousMiningTicks = new HashMap<>();
	// Largest gap in ticks between mining updates that still counts as the same continuous run
	private static final int MINING_GRACE_TICKS = 10;

	@SubscribeEvent
	public static void onBannerPlaced(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		BlockState placed = event.getPlacedBlock();
		if (!(placed.m_60734_() instanceof AbstractBannerBlock)) return;

		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());
		UUID uuid = player.m_20148_();

		// Checked in this order: permanent spectator, active HQ, then any earlier claim. Each one
		// cancels the placement, so only a player's first banner ever becomes an HQ.
		if (data.isPermanentSpectator(uuid)) {
			event.setCanceled(true);
			player.m_5661_(
				Component.m_237113_("Your last stand is over. You may not place banners.")
					.m_130940_(ChatFormatting.RED),
				true
			);
			return;
		}

		if (data.hasActiveHQ(uuid)) {
			event.setCanceled(true);
			player.m_5661_(
				Component.m_237113_("You already have an HQ banner standing. You can't place another.")
					.m_130940_(ChatFormatting.RED),
				true
			);
			return;
		}

		if (data.hasClaimedHQBefore(uuid)) {
			event.setCanceled(true);
			player.m_5661_(
				Component.m_237113_("Your HQ is down. There's no replacing it — you're on your last life.")
					.m_130940_(ChatFormatting.RED),
				true
			);
			return;
		}

		BlockPos pos = event.getPos().m_7949_();
		ResourceKey<Level> dimension = serverLevel.m_46472_();
		// The HQ is recorded before the respawn point is set at the same position, which backs the
		// "respawn here" message sent below.
		data.setHQ(uuid, dimension, pos);

		player.m_9158_(dimension, pos, 0f, true, false);

		player.m_5661_(
			Component.m_237113_("This banner is now your HQ. You will respawn here while it stands.")
				.m_130940_(ChatFormatting.GOLD),
			false
		);
	}

	@SubscribeEvent
	public static void onRightClickBanner(PlayerInteractEvent.RightClickBlock event) {
		// The interaction event also fires for the off hand. Handling only the main hand opens the
		// menu once per click.
		if (event.getHand() != InteractionHand.MAIN_HAND) return;
		Player player = event.getEntity();

		// When m_6144_ is true, the event is left alone and the click gets normal banner handling.
		if (player.m_6144_()) return;

		if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

		BlockPos pos = event.getPos();
		BlockState state = serverLevel.m_8055_(pos);
		if (!(state.m_60734_() instanceof AbstractBannerBlock)) return;

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());
		// A banner counts only if its exact dimension and position are a stored HQ, so ordinary
		// banners stay untouched.
		if (!data.isHQLocation(serverLevel.m_46472_(), pos)) return;

		// Canceling the event stops the normal block interaction, so only the crafting menu opens.
		event.setCanceled(true);
		if (player instanceof ServerPlayer serverPlayer) {
			// The menu gets a ContainerLevelAccess bound to this level and position.
			// HQCraftingMenu uses it to close the menu once the banner is gone or the player walks
			// away.
			serverPlayer.m_5893_(new SimpleMenuProvider(
				(containerId, inventory, p) -> new HQCraftingMenu(
					containerId,
					inventory,
					ContainerLevelAccess.m_39289_(serverLevel, pos)
				),
				Component.m_237115_("container.crafting")
			));
		}
	}

	@SubscribeEvent
	public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		Player player = event.getEntity();
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
		Optional<BlockPos> posOptional = event.getPosition();
		if (posOptional.isEmpty()) return;
		BlockPos pos = posOptional.get();
		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());
		// Run tracking happens before the hardness check below, so progress is recorded even for
		// blocks whose speed is left unchanged.
		if (!isProtectedPosition(serverLevel, data, pos)) return;

		// Continue the current run if the same block was mined within the grace window,
		// otherwise start a new one.
		long now = serverLevel.m_46467_();
		UUID uuid = player.m_20148_();
		MiningProgress prev = continuousMiningTicks.get(uuid);
		// For example, if the last update was at tick 100, a call at 108 has a gap of 8 and keeps
		// the old first tick. A call at 111 has a gap of 11, so a new run starts at 111.
		long firstTick = (prev != null && prev.pos().equals(pos) && (now - prev.lastActiveTick() <= MINING_GRACE_TICKS))
			? prev.firstActiveTick()
			: now;
		continuousMiningTicks.put(uuid, new MiningProgress(pos, firstTick, now));

		BlockState state = event.getState();
		// Slow mining down so it takes roughly HQ_MINING_TIME_TICKS to break the block.
		float hardness = state.m_60800_(serverLevel, pos);

		// A negative hardness leaves the event's speed as it is.
		if (hardness < 0) return;

		boolean correctTool = player.m_36298_(state);
		// The 30 and 100 factors match the divisors applied with hardness for correct and
		// incorrect tools, so each tick adds about 1/600 of the break. For hardness 2 with the
		// correct tool, the speed is 2*30/600 = 0.1; with a wrong tool it is 2*100/600 ≈ 0.33.
		int toolFactor = correctTool ? 30 : 100;
		float requiredSpeed = (hardness * toolFactor) / HQ_MINING_TIME_TICKS;

		event.setNewSpeed(requiredSpeed);
	}

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		Player player = event.getPlayer();
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
		// Players for whom m_7500_ is true bypass the continuous-mining requirement entirely.
		if (player.m_7500_()) return;
		BlockPos pos = event.getPos();
		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());

		if (!isProtectedPosition(serverLevel, data, pos)) return;

		// Protected blocks only break after a full continuous mining run on that position.
		UUID uuid = player.m_20148_();
		MiningProgress progress = continuousMiningTicks.get(uuid);
		// With no entry, or an entry for another position, elapsed is 0 and the break is canceled.
		// If the run began at tick 1000, a break at 1599 gives 599 and is canceled, while a break
		// at 1600 is allowed.
		long elapsed = (progress != null && progress.pos().equals(pos))
			? (serverLevel.m_46467_() - progress.firstActiveTick())
			: 0;

		if (elapsed < HQ_MINING_TIME_TICKS) {
			event.setCanceled(true);
		} else {
			// Clearing the entry means the next protected break needs a fresh 600-tick run.
			continuousMiningTicks.remove(uuid);
		}
	}

	// Keeps HQ banners and their support blocks out of explosions, unless the explosion
	// is large enough to reach NUKE_BLOCK_THRESHOLD.
	@SubscribeEvent
	public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
		List<BlockPos> affected = event.getAffectedBlocks();

		// The threshold is inclusive. 999 affected blocks still get filtered, while 1000 or more
		// leave the list untouched, so HQ blocks inside it can be destroyed.
		if (affected.size() >= NUKE_BLOCK_THRESHOLD) {
			return;
		}

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());

		// Removing through the iterator edits the event's own list in place without breaking the
		// iteration. The explosion then skips those positions.
		Iterator<BlockPos> iterator = affected.iterator();
		while (iterator.hasNext()) {
			BlockPos pos = iterator.next();
			if (isProtectedPosition(serverLevel, data, pos)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Scans every stored HQ on each call, so the cost grows with the number of HQs. Explosions
	 * make one call per affected block.
	 */
	private static boolean isProtectedPosition(
		ServerLevel level,
		HQSavedData data,
		BlockPos pos
	) {
		for (HQSavedData.HQLocation loc : data.getAllHQs().values()) {
			if (!loc.dimension().equals(level.m_46472_())) continue;
			// The support position is worked out from whatever block currently sits at the HQ
			// position. If that is no longer a wall banner, the block below is used.
			if (pos.equals(loc.pos()) || pos.equals(getSupportPos(level, loc.pos()))) {
				return true;
			}
		}
		return false;
	}

	private static BlockPos getSupportPos(ServerLevel level, BlockPos bannerPos) {
		BlockState state = level.m_8055_(bannerPos);

		// A wall banner hangs on the block behind it; any other banner stands on the block below.
		if (state.m_60734_() instanceof WallBannerBlock) {
			// The block behind a wall banner lies opposite its facing direction.
			Direction facing = state.m_61143_(WallBannerBlock.f_57916_);
			return bannerPos.m_121945_(facing.m_122424_());
		}
		return bannerPos.m_7495_();
	}

	// Periodically checks that every stored HQ position in a loaded chunk still holds a banner.
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (event.level.m_5776_()) return;
		// Only ticks of the level keyed by Level.f_46428_ advance the counter. The scan itself
		// still covers HQs in every dimension.
		if (!event.level.m_46472_().equals(Level.f_46428_)) return;

		tickCounter++;
		if (tickCounter < CHECK_INTERVAL_TICKS) return;
		tickCounter = 0;

		MinecraftServer server = ((ServerLevel) event.level).m_7654_();
		HQSavedData data = HQSavedData.get(server);

		// Losses are gathered first, so markHQLost and the other side effects run only after the
		// loop over getAllHQs has finished.
		Map<UUID, HQSavedData.HQLocation> lost = new HashMap<>();

		for (Map.Entry<UUID, HQSavedData.HQLocation> entry : data.getAllHQs().entrySet()) {
			HQSavedData.HQLocation loc = entry.getValue();
			ServerLevel level = server.m_129880_(loc.dimension());
			// A dimension the server does not return, or a position that is not loaded, is
			// skipped. That HQ counts as standing until a later scan can read its block.
			if (level == null || !level.m_46805_(loc.pos())) continue;

			BlockState state = level.m_8055_(loc.pos());
			if (!(state.m_60734_() instanceof AbstractBannerBlock)) {
				lost.put(entry.getKey(), loc);
			}
		}

		for (Map.Entry<UUID, HQSavedData.HQLocation> entry : lost.entrySet()) {
			UUID uuid = entry.getKey();
			HQSavedData.HQLocation loc = entry.getValue();

			data.markHQLost(uuid);

			ServerLevel level = server.m_129880_(loc.dimension());
			if (level != null) {
				spawnSmiteEffect(level, loc.pos());
			}

			ServerPlayer player = server.m_6846_().m_11259_(uuid);
			// The owner's name is available only while they are online. Otherwise the broadcast
			// uses a generic name.
			String ownerName = player != null ? player.m_36316_().getName() : "A player";

			server.m_6846_().m_240416_(
				Component.m_237113_(ownerName + "'s HQ has fallen!")
					.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
				false
			);

			// Clear the owner's respawn point and show the loss as a title.
			if (player != null) {
				// Only an online owner is handled here. An offline owner's respawn point is
				// cleared on their next login.
				player.m_9158_(player.m_9236_().m_46472_(), null, 0f, false, false);
				player.m_5661_(
					Component.m_237113_(
							"Your HQ has fallen. Good luck out there — you're down to your last life."
						).m_130940_(ChatFormatting.DARK_RED),
					false
				);

				// The timing packet is sent before the title and subtitle text it applies to.
				player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
				player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
					Component.m_237113_("Your HQ Has Fallen")
						.m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
				));
				player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
					Component.m_237113_("Good luck out there. One life left.")
						.m_130940_(ChatFormatting.GRAY)
				));
			}
		}
	}

	// Spawns a visual-only lightning bolt at the lost HQ.
	private static void spawnSmiteEffect(ServerLevel level, BlockPos pos) {
		// Creation can return null, and in that case no bolt is spawned.
		LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
		if (bolt == null) return;

		// X and Z are offset by 0.5 so the bolt lands at the center of the block column.
		bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		bolt.m_20874_(true);
		level.m_7967_(bolt);
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());
		UUID uuid = player.m_20148_();

		// This is the only place a pending spectator becomes permanent. It happens on the first
		// respawn after their HQ is marked lost.
		if (data.isPendingSpectator(uuid)) {
			data.confirmPermanentSpectator(uuid);
			player.m_143403_(GameType.SPECTATOR);
			player.m_5661_(
				Component.m_237113_(
						"Your HQ fell, and now so have you. You are a spectator for the rest of this game."
					).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
				false
			);
		}
	}

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;

		HQSavedData data = HQSavedData.get(serverLevel.m_7654_());
		// Spectator mode is reapplied on login, so a permanent spectator cannot rejoin in another
		// game mode.
		if (data.isPermanentSpectator(player.m_20148_())) {
			if (player.f_8941_.m_9290_() != GameType.SPECTATOR) {
				player.m_143403_(GameType.SPECTATOR);
			}
		}
		// An HQ that fell while its owner was offline still holds their forced respawn point.
		if (data.isPendingSpectator(player.m_20148_()) && player.m_8964_()) {
			player.m_9158_(player.m_9236_().m_46472_(), null, 0f, false, false);
		}
	}

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Dropping the entry at logout keeps the map from holding players who are offline, and a
		// player who rejoins starts any mining run over.
		continuousMiningTicks.remove(event.getEntity().m_20148_());
	}
}
