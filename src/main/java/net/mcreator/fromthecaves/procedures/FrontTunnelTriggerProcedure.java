package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FrontTunnelTriggerProcedure {
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        // Only Mob instances carry the persistent tunnel state; other living entities are skipped.
        if (!(entity instanceof Mob mob)) return;
        if (mob.m_9236_().m_5776_()) return;

        var type = mob.m_6095_();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // An entity type with no registry id cannot pass the namespace filter, so it is dropped
        // here.
        if (id == null) return;

        // only from_the_caves namespace mobs
        if (!id.m_135827_().equals("from_the_caves")) return;

        handleFrontEdgeTunnel(mob);
    }

    private static void handleFrontEdgeTunnel(Mob mob) {
        Level world = mob.m_9236_();
        CompoundTag data = mob.getPersistentData();

        // initialize persisted tunnel state if absent
        if (!data.m_128441_("orig_width")) {
            data.m_128347_("orig_width", mob.m_20205_());
            data.m_128347_("orig_height", mob.m_20206_());
            Pose pose = mob.m_20089_();
            data.m_128359_("orig_pose", pose == null ? Pose.STANDING.name() : pose.name());
            data.m_128379_("in_front_tunnel_state", false);
        }

        boolean currentlyInState = data.m_128471_("in_front_tunnel_state");

        // get horizontal forward direction (fallback to +Z)
        Vec3 look = mob.m_20154_();
        if (look == null) {
            look = new Vec3(0, 0, 1);
        }
        Vec3 lookXZ = new Vec3(look.f_82479_, 0, look.f_82481_);
        // A mob looking straight up or down has zero horizontal length, and normalising that would
        // divide by zero.
        if (lookXZ.m_82553_() == 0.0) {
            // default forward if no horizontal direction
            lookXZ = new Vec3(0, 0, 1);
        }
        lookXZ = lookXZ.m_82541_();

        // check position in the front edge: half-width + 1
        double halfWidth = mob.m_20205_() / 2.0;
        // For example, a width of 0.6 gives halfWidth 0.3, so the probe point is 1.3 blocks ahead
        // of the centre.
        double checkDist = halfWidth + 1.0;
        double px = mob.m_20185_() + lookXZ.f_82479_ * checkDist;
        double pz = mob.m_20189_() + lookXZ.f_82481_ * checkDist;
        double py = mob.m_20186_();

        // Math.floor before the int cast keeps negative coordinates in the correct block: -0.5
        // becomes -1, where a plain cast would give 0.
        BlockPos checkPos = new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));

        boolean bottomEmpty = world.m_46859_(checkPos);
        boolean topEmpty = world.m_46859_(checkPos.m_7494_());

        // if top empty and bottom not empty & we're NOT already in state => enter state and force crawl + move there
        if (topEmpty && !bottomEmpty && !currentlyInState) {
            mob.m_20124_(Pose.CROUCHING);
            // move on top of the blocking block in front
            double tx = checkPos.m_123341_() + 0.5;
            double ty = checkPos.m_123342_() + 1.0;
            double tz = checkPos.m_123343_() + 0.5;
            mob.m_6034_(tx, ty, tz);

            // set the bounding box lower for crawling
            setBoundingBox(mob, 0.5, 0.5);

            // set state flags and persistent forceCrawl & destination info
            data.m_128379_("in_front_tunnel_state", true);
            data.m_128379_("forceCrawl", true);
            data.m_128347_("destX", tx);
            data.m_128347_("destY", ty);
            data.m_128347_("destZ", tz);
            data.m_128347_("moveSpeed", 0.4);
            return;
        }

        // if a one-block-high opening is in front (bottom empty, top blocked) => same crawl but DO NOT set forceCrawl
        if (!topEmpty && bottomEmpty && !currentlyInState) {
            mob.m_20124_(Pose.CROUCHING);
            setBoundingBox(mob, 0.5, 0.5);
            data.m_128379_("in_front_tunnel_state", true);
            data.m_128379_("forceCrawl", false);
            // destX/Y/Z are left unset here
            return;
        }

        // if in state and both front tiles are empty again => restore original state
        if (topEmpty && bottomEmpty && currentlyInState) {
            restoreState(mob, data);
            return;
        }

        // otherwise do nothing
    }

    private static void restoreState(Mob mob, CompoundTag data) {
        // restore pose
        String origPoseName = data.m_128461_("orig_pose");
        Pose origPose = Pose.STANDING;
        try {
            if (origPoseName != null && !origPoseName.isEmpty()) {
                origPose = Pose.valueOf(origPoseName);
            }
        } catch (IllegalArgumentException e) {
            origPose = Pose.STANDING;
        }
        mob.m_20124_(origPose);

        // restore bounding box to original
        double origWidth = data.m_128459_("orig_width");
        double origHeight = data.m_128459_("orig_height");
        setBoundingBox(mob, origWidth, origHeight);

        // clear state flags
        data.m_128379_("in_front_tunnel_state", false);
        data.m_128379_("forceCrawl", false);
    }

    private static void setBoundingBox(Mob mob, double width, double height) {
        double halfW = width / 2.0;
        double x = mob.m_20185_();
        double y = mob.m_20186_();
        double z = mob.m_20189_();

        AABB bb = new AABB(
                x - halfW, y, z - halfW,
                x + halfW, y + height, z + halfW
        );
        mob.m_20011_(bb);
    }
}
