// Stand-in for Twitter's REST API (api.twitter.com), which is not reachable here. The app asks it
// for the signed-in user's profile at the string resource twitter_api_url, which points here:
// GET /twitter/1.1/users/show.json?user_id=ID answers with the name and screen name of the
// Twitter identity that signed in on this server with that id (the sign-in stand-in sends them
// in its authData); an unknown id gets an error answer.
module.exports = async (req, res, next) => {
  if (req.method !== 'GET' || req.path !== '/twitter/1.1/users/show.json') {
    return next();
  }
  const user = await new Parse.Query(Parse.User)
    .equalTo('authData.twitter.id', String(req.query.user_id))
    .first({ useMasterKey: true });
  const twitter = user && user.get('authData').twitter;
  if (!twitter) {
    return res.status(404).json({ errors: [{ code: 50, message: 'User not found.' }] });
  }
  res.json({
    id_str: twitter.id,
    name: twitter.name,
    screen_name: twitter.screen_name,
    profile_image_url: `${req.protocol}://${req.get('host')}/twitter/profile_images/${twitter.id}.png`,
  });
};
