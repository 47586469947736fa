// Coin Catch: shows a banner ad under the play field once it has loaded, plays a rewarded video once
// it has loaded, and asks the server if it is up.
// The app answers a listener through qg.customCallback, under the key action_instanceId_callbackId.
function call(action, params) { return rt.callCustomCommandSync(action, JSON.stringify(params))[0]; }
function listen(action, instanceId, callbackId, listener) {
  qg.callbacks[action + '_' + instanceId + '_' + callbackId] = listener;
  rt.callCustomCommand(null, null, action, JSON.stringify({instanceId: instanceId, callbackId: callbackId}));
}
var banner = call('createBannerAd', {adUnitId: 'unit-banner'});
listen('service.ad.banner.onLoad', banner, 1, function (data) {
  console.log('banner onLoad: ' + data);
  call('service.ad.banner.show', {instanceId: banner});
});
listen('service.ad.banner.onShow', banner, 2, function (data) { console.log('banner onShow: ' + data); });
call('service.ad.banner.load', {instanceId: banner});
var reward = call('createRewardedVideoAd', {adUnitId: 'unit-reward'});
listen('service.ad.rewardedVideo.onLoad', reward, 4, function (data) {
  console.log('reward onLoad: ' + data);
  call('service.ad.rewardedVideo.show', {instanceId: reward});
});
['onShow', 'onReward', 'onClose'].forEach(function (event, i) {
  listen('service.ad.rewardedVideo.' + event, reward, 5 + i, function (data) {
    console.log('reward ' + event + ': ' + data);
  });
});
call('service.ad.rewardedVideo.load', {instanceId: reward});
var health = {url: 'http://127.0.0.1:18765/health', method: 'GET'};
var task = call('create_request', health);
listen('service.request.requestTask.onHeadersReceived', task, 3, function (data) {
  console.log('request onHeadersReceived: ' + data);
});
health.instanceId = task;
rt.callCustomCommand(function (answer) { console.log('request answer: ' + answer); },
    function (error) { console.log('request failed: ' + error); },
    'service.request.requestTask.start_request', JSON.stringify(health));
console.log('Coin Catch ready');
